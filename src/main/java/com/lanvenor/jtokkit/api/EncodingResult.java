package com.lanvenor.jtokkit.api;

/**
 * Represents the result of the encoding process, containing the tokens and a
 * flag indicating whether the encoding was truncated.
 */
public final class EncodingResult {
    /**
     * The list is stored and returned as given, not copied, so later changes to it by the caller
     * or a reader show up in this result.
     */
    private final IntArrayList tokens;
    private final boolean truncated;
    /**
     * Holds -1 when the two-argument constructor built this result, so check for -1 before using
     * it as a position in the input.
     */
    private final int lastProcessedCharacterIndex;

    /**
     * Constructs an EncodingResult with the given tokens and truncation flag.
     *
     * @param tokens    The list of encoded tokens
     * @param truncated True if the encoding was truncated due to exceeding the
     *                  maximum token limit
     */
    public EncodingResult(IntArrayList tokens, boolean truncated) {
        // Results built here carry no processed position and always report -1.
        this(tokens, truncated, -1);
    }

    /**
     * Constructs an EncodingResult with the given tokens, truncation flag, and last processed character index.
     *
     * @param tokens                      The list of encoded tokens
     * @param truncated                   True if the encoding was truncated due to exceeding the maximum token limit
     * @param lastProcessedCharacterIndex The index of the last processed character in the input
     */
    public EncodingResult(IntArrayList tokens, boolean truncated, int lastProcessedCharacterIndex) {
        this.tokens = tokens;
        this.truncated = truncated;
        this.lastProcessedCharacterIndex = lastProcessedCharacterIndex;
    }

    @Override
    public String toString() {
        return "EncodingResult{" +
                "tokens=" + tokens +
                ", truncated=" + truncated +
                ", lastProcessedCharacterIndex=" + lastProcessedCharacterIndex +
                '}';
    }

    /**
     * Returns the index of the last character which was tokenized.
     *
     * @return The index of the last processed character in the input
     */
    public int getLastProcessedCharacterIndex() {
        return lastProcessedCharacterIndex;
    }

    /**
     * Returns the list of encoded tokens.
     *
     * @return The list of tokens
     */
    public IntArrayList getTokens() {
        return tokens;
    }

    /**
     * Indicates whether the encoding was truncated due to exceeding the maximum
     * token limit.
     *
     * @return True if truncated, false otherwise
     */
    public boolean isTruncated() {
        return truncated;
    }
}
