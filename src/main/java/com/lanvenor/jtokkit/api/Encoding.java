package com.lanvenor.jtokkit.api;

/**
 * Each encode and count method comes in two forms. The plain one applies the tokenizer's
 * special-token rules, and the Ordinary one treats special tokens as plain text. Only the
 * maxTokens overloads cap the output and report truncation through EncodingResult.
 */
public interface Encoding {
	
	/**
	 * Only the key's name is declared here. Nothing in this interface reads it, so its value and
	 * meaning come from the code that looks it up.
	 */
	public static final String VERY_LARGE_TOKENIZER_BYTE_THRESHOLD_KEY = "VERY_LARGE_TOKENIZER_BYTE_THRESHOLD";

	/**
	 * Encodes the provided text into a list of tokens.
	 * This method will process special tokens according to the tokenizer's rules.
	 * It will not enforce token limits.
	 *
	 * @param text The text to encode
	 * @return A list of tokens representing the text
	 */
	IntArrayList encode(String text);

	/**
	 * Counts the number of tokens in the provided text.
	 * This method will process special tokens according to the tokenizer's rules.
	 *
	 * @param text The text to count tokens for
	 * @return The number of tokens in the text
	 */
	int countTokens(String text);

	/**
	 * Encodes the provided text into tokens without considering special tokens.
	 *
	 * @param text The text to encode
	 * @return A list of tokens representing the text
	 */
	IntArrayList encodeOrdinary(String text);

	/**
	 * Counts the number of tokens in the provided text without considering special tokens.
	 *
	 * @param text The text to count tokens for
	 * @return The number of tokens in the text
	 */
	int countTokensOrdinary(String text);

	/**
	 * Decodes the provided tokens into bytes.
	 *
	 * @param tokens tokens to decode to bytes
	 * @return The decoded bytes
	 */
	byte[] decodeBytes(IntArrayList tokens);

	/**
	 * Decodes the provided tokens back into text.
	 *
	 * @param tokens tokens to decode
	 * @return The decoded text
	 */
	String decode(IntArrayList tokens);

	/**
	 * Encodes the provided text into a list of tokens, generating at most maxTokens tokens.
	 *
	 * @param text The text to encode
	 * @param maxTokens The maximum number of tokens to generate
	 * @return An EncodingResult containing the encoded tokens and a flag indicating whether truncation occurred
	 */
	EncodingResult encode(String text, int maxTokens);

	/**
	 * Encodes the provided text into a list of tokens, ensuring that special tokens in the input are handled as ordinary text.
	 *
	 * @param text The text to encode.
	 * @param maxTokens The maximum number of tokens to generate.
	 * @return An EncodingResult containing the encoded tokens and a flag indicating whether truncation occurred
	 */

	EncodingResult encodeOrdinary(String text, int maxTokens);

	/**
	 * 
	 * @return the encodings name
	 */
    String getName();

}
