/*
 * Classifies free-text chat replies, mostly Roman Urdu and English, into intents: order confirm,
 * reject or cancel, done adding items, greeting, menu question, explicit order, size correction,
 * address change, deal opt-out, complaint and post-order thanks. Each check is a stateless
 * heuristic built from word sets and regexes. Most checks run on a normalized form of the text,
 * where it is lowercased, emoji and punctuation become spaces, whitespace is collapsed and
 * spellings of theek are unified. isYes is the most layered check. It first vetoes waits, cancels,
 * negated confirms and address lines, then accepts short acks, leading yes words or a confirming
 * last line, and runs a final per-line scan only after looksLikeOrderOrMenuContent has had a
 * chance to reject the text. The public checks call one another, so changing isAvailabilityOnlyAsk
 * or isCasualChitchat also changes hasExplicitOrderIntent, isBrowseOrAvailabilityAsk and
 * isPureQuestion.
 */
package com.restaurant.whatsappai.engine

/**
 * Holds no mutable state, so every result depends only on the message argument.
 */
object MessageAffirmatives {

    /**
     * Matched against a whole normalized line or message, so multi-word entries only count when
     * they are the entire text. isLeadingYesSubmit also uses it as a per-word set.
     */
    private val yesExact = setOf(
        // English / common chat
        "yes", "y", "yeah", "yep", "confirm", "ok", "okay",
        // Urdu / Hindi (WhatsApp shorthand)
        "ha", "haan", "han", "hn", "hnn", "hnnn", "ji", "bilkul",
        "theek", "theek hai", "sahi", "sahi hai", "sahi ha",
        "confirmed", "confirm karo", "confirm kro", "confirm krdo",
        "confirm kar do", "confirm kardein", "confirm kar dein", "confirm kar den",
        "ha ji", "ji haan", "han ji", "ok confirm", "yes confirm",
        "g", "gg", "gud", "ge",
        "hm", "hmm", "hmmm",
        "okh", "okk", "okkk",
        "haan g", "han g", "ji g", "ha g", "hn g", "hng",
        // theek typos / Roman Urdu
        "theek ha", "thik hai", "tikh", "tikh ha", "tikh hai",
        "tik ha", "tik hai", "thk", "thk ha", "thk hai", "thek", "thek ha",
        "thik ha", "thik", "teeek", "theek hy", "theek hye",
        // "kar do" / "order krdo" shorthand
        "krdo", "kardo", "kar do", "kr de", "karde", "kar dein", "kar den", "kardein",
        "done", "final", "bas", "bas kar do", "bas krdo",
        "sure", "sure ji", "haa", "haan ji", "han g",
        "yup", "yas", "yo", "hn bol", "haan bol", "bol do hn",
        // situational confirms (still mean yes)
        "haan theek hai", "han theek hai", "haan theek ha", "ho jaye", "hojae", "hojay",
        "chalo", "got it", "yes got it",
        // WhatsApp / website shorthand: "gotit" = "got it" typo
        "gotit",
        // common "submit it" style confirmations
        "submit", "submitted", "yes submitted", "yes submitted plz", "yes plz", "haan plz"
    )

    /**
     * Only ever compared to a whole line or to its last word, never searched as a substring, so
     * "nahi chahiye" is not a short no here.
     */
    private val shortNoExact = setOf(
        "no", "n", "nope", "nahi", "na", "mat", "nah", "nhi", "nai"
    )

    /** Post-order small talk (thanks / ok). */
    private val postOrderAcks = setOf(
        "ok", "okay", "okh", "okk", "thanks", "thank you", "shukriya", "shukria",
        "thnx", "tnx", "ji", "g", "hm", "theek", "sahi", "acha", "accha"
    )

    /** WhatsApp shorthand / Urdu leet tokens (often last word in a confirm). */
    private val yesLastTokens = setOf(
        "yes", "y", "yeah", "yep", "ok", "okay", "okh", "okk", "okkk",
        "ha", "haan", "han", "hn", "hnn", "hnnn", "hmmm", "hm", "hmm",
        "ji", "g", "gg", "gud", "ge",
        "confirm", "confirmed", "done", "final", "bas", "theek",
        "tikh", "thik", "thk", "sahi", "bilkul", "krdo", "kardo",
        "sure", "haa", "yup", "chalo",
        "plz", "pls", "please", "submitted", "submit"
    )

    /**
     * Example: " Thik hai!! " becomes "thik hai" after trimming and punctuation removal, then
     * "theek hai". The output contains only letters, digits, single spaces, '-', '\'' and '_', so
     * normalizing it again changes nothing. Callers rely on this when they re-normalize lines.
     */
    private fun normalize(text: String): String =
        stripEmojiAndJoiners(text.trim().lowercase())
            .replace(Regex("[!?.,…:;]+"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
            .replace(Regex("\\b(tikh|tik|thk|thek|thik|teeek)\\b"), "theek")

    /**
     * Every code point that is not a letter, digit, whitespace, '-', '\'' or '_' becomes one
     * space. Emoji and punctuation therefore split words instead of gluing them together.
     */
    private fun stripEmojiAndJoiners(text: String): String {
        if (text.isEmpty()) return text
        val builder = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            // Reads whole code points so that surrogate-pair emoji are handled as one character
            // rather than two halves.
            val cp = text.codePointAt(i)
            // Zero-width joiner, variation selectors and the keycap combiner are dropped entirely.
            if (cp != 0x200D && cp != 0xFE0E && cp != 0xFE0F && cp != 0x20E3) {
                when {
                    Character.isLetterOrDigit(cp) || Character.isWhitespace(cp) -> builder.appendCodePoint(cp)
                    cp == '-'.code || cp == '\''.code || cp == '_'.code -> builder.appendCodePoint(cp)
                    else -> builder.append(' ')
                }
            }
            // Advances by 2 for supplementary code points, so the low surrogate is never read on
            // its own.
            i += Character.charCount(cp)
        }
        return builder.toString()
    }

    /**
     * Works on the raw message, because normalize would turn these symbols into spaces.
     */
    private fun isEmojiYes(message: String): Boolean {
        // Removing all whitespace lets repeated symbols separated by spaces still match the
        // one-or-more pattern.
        val t = message.trim().replace(Regex("\\s+"), "")
        if (t.isEmpty()) return false
        return t.matches(
            Regex(
                "^(\uD83D\uDC4C|\uD83C\uDD97|✅|👍|🙌|✔️|✔|☑)+$"
            )
        )
    }

    /**
     * Returns the last three normalized non-blank lines followed by the whole message normalized
     * into one line. Long replies are therefore judged by their ending plus the full text.
     */
    private fun candidateLines(message: String): List<String> {
        val lines = message.lineSequence()
            .map { normalize(it) }
            .filter { it.isNotBlank() }
            .toList()
        val tail = lines.takeLast(3)
        // For a one-line message, the line and the whole text are equal, and distinct leaves just
        // one entry.
        return (tail + normalize(message)).distinct().filter { it.isNotBlank() }
    }

    /**
     * Returns an empty string for blank input, which matches no word set.
     */
    private fun lastToken(text: String): String =
        text.split(Regex("\\s+"))
            .filter { it.isNotBlank() }
            .lastOrNull()
            ?.let { normalize(it) }
            .orEmpty()

    /**
     * Accepts one or more h, then one or more n, then an optional g, e.g. "hn", "hhnnn" or "hng",
     * but not "nh".
     */
    private fun isHnToken(token: String): Boolean =
        token.matches(Regex("^h+n+g?$"))

    /**
     * Returns true when a message starts with a yes word and the rest reads as a confirm, e.g.
     * "yes submit plz". Returns false for quantity lines or address lines.
     */
    private fun isLeadingYesSubmit(text: String): Boolean {
        val t = normalize(text)
        val words = t.split(Regex("\\s+")).filter { it.isNotBlank() }
        if (words.isEmpty()) return false
        // Address/place cues are not "yes" — protects "DHA phase 4 submit" from false positives.
        if (isPlaceWithTrailingAffirm(t)) return false
        // isPlaceWithTrailingAffirm exempts only some yes words. For example, "ji dha phase ok" is
        // already refused above, because "ji" is not exempt there.
        val first = words.first()
        val leadYes = first in setOf(
            "yes", "y", "yeah", "yep", "yup", "haan", "han", "hn", "ha", "haa",
            "ok", "okay", "okh", "okk", "ji", "sure", "theek", "sahi",
            "g", "gg", "krdo", "kardo", "bilkul", "done", "chalo", "hm", "hmm"
        ) || isHnToken(first)
        if (!leadYes) return false
        // A lone yes word, such as "haan" or "hnnn", confirms on its own.
        if (words.size == 1) return true
        val tail = words.drop(1).joinToString(" ")
        // Quantity lines are not confirms (e.g. "yes 2 x deal").
        if (Regex("(?i)\\b\\d{1,2}\\s*[xX×]").containsMatchIn(tail)) return false
        // Example: "haan phase 4 ghar" has an address cue in its tail and no submit or confirm
        // verb, so it is refused.
        if (hasAddressPlaceCue(tail) && words.size >= 3 &&
            !Regex("(?i)\\b(submit|confirm|theek|sahi|kar\\s*do|krdo)\\b").containsMatchIn(tail)
        ) {
            return false
        }
        // Up to six words, any confirm verb, politeness word or sentence ending in the tail is
        // enough, e.g. "ok send now".
        if (words.size <= 6 && Regex(
                "(?i)\\b(submit(ted)?|confirm(ed)?|plz|pls|please|krdo|kardo|kar\\s*do|" +
                    "kar\\s*de|send|bhej|doon|do|now|same|order|place|lagao|hai|ha|hy|ji|g|theek|sahi)\\b"
            ).containsMatchIn(tail)
        ) {
            return true
        }
        // Fallback for up to four words. Every word after the first must itself be an affirm, e.g.
        // "ok okay bilkul".
        if (words.size <= 4) {
            return words.drop(1).all { w ->
                w in yesLastTokens || w in yesExact || isHnToken(w) ||
                    w in setOf("plz", "pls", "please", "submitted", "submit", "now", "hai", "ha", "hy")
            }
        }
        return false
    }

    /**
     * Only short texts qualify: at most 28 characters after normalizing. Longer texts go through
     * the stricter checks.
     */
    private fun isNaturalSoftAck(text: String): Boolean {
        val t = normalize(text)
        if (t.isBlank() || t.length > 28) return false
        if (isPlaceWithTrailingAffirm(t)) return false
        if (t in yesExact) return true
        if (isHnToken(t)) return true
        // Accepts forms such as "theek hai", "ok ji" or "okay"; the suffix is optional.
        if (Regex("^(theek|sahi|ok|okay|okh)\\s*(hai|ha|hy|ji|g)?$").matches(t)) return true
        if (Regex("^(haan|han|hn|ha|ji|g|gg)\\s*(ji|g|ha|hai)?$").matches(t)) return true
        if (Regex("^(kar\\s*do|krdo|kardo|kr\\s*de|kardein)$").matches(t)) return true
        return false
    }

    /** "phase 4 submit plz" → leading "phase" must not count as yes; address + trailing affirm = review, not yes. */
    private fun isPlaceWithTrailingAffirm(text: String): Boolean {
        val t = normalize(text)
        val words = t.split(Regex("\\s+")).filter { it.isNotBlank() }
        // A single word cannot be an address plus an affirm.
        if (words.size < 2) return false
        val last = words.last()
        if (last !in yesLastTokens && !isHnToken(last) && last !in yesExact) return false
        val first = words.first()
        // A leading explicit yes makes the text a confirm that happens to mention a place, so it
        // is not treated as an address.
        if (first in setOf("yes", "y", "yeah", "yep", "yup", "haan", "han", "hn", "ha", "haa", "ok", "okay")) {
            return false
        }
        if (isHnToken(first)) return false
        val beforeLast = words.dropLast(1).joinToString(" ")
        return hasAddressPlaceCue(beforeLast) || hasAddressPlaceCue(t)
    }

    /**
     * The catch-all per-line yes test. The order of its checks decides the outcome: address veto,
     * then leading yes, then negation, then the last-word rules, then exact phrases, then the
     * regex list.
     */
    private fun matchesYesPhrase(text: String): Boolean {
        val t = normalize(text)
        if (t.isBlank()) return false
        if (isPlaceWithTrailingAffirm(t)) return false
        if (isLeadingYesSubmit(t)) return true
        val words = t.split(Regex("\\s+")).filter { it.isNotBlank() }
        val last = words.lastOrNull().orEmpty()
        val endsLikeSentence = last in setOf("ha", "hai", "hy", "ji", "g", "bas")
        // A negation before the affirm ("nahi theek", "not ok") is no yes.
        if (words.size == 2 && (words.first() in shortNoExact || words.first() == "not")) return false
        // One or two words ending in an affirm token count as yes, even when the ending is
        // one of those sentence endings.
        if (words.size <= 2 && (last in yesLastTokens || isHnToken(last))) return true
        // Example: "order bhi ok" has three words and ends in "ok", so it returns true.
        if (words.size > 2 && !endsLikeSentence && (last in yesLastTokens || isHnToken(last))) return true
        if (t in yesExact) return true
        // The first pattern that matches decides the result. Several of these patterns also match
        // inside longer sentences, which is why the guards follow.
        val phrases = listOf(
            Regex("\\b(order\\s+)?confirm(ed)?\\b"),
            Regex("\\bconfirm\\s+(kro|kr?de|kar\\s*do|kar\\s*den|kardein|kar\\s*dein)\\b"),
            Regex("\\b(kro|kr?de|kar\\s*do|lagao|laga\\s*do)\\b"),
            Regex("\\btheek\\s*(hai|ha|hy|hai\\s*ji)\\b"),
            Regex("\\bbilkul\\s*(sahi|theek|thik)?\\b"),
            Regex("\\bbas\\s*(kro|kar\\s*do|theek)\\b"),
            Regex("\\b(ji\\s*)?(haan|han|hn)\\s*(ji|g)?\\b"),
            Regex("\\b(haan|han|hn)\\s+bol(\\s+to)?(\\s+rha|\\s+raha)?(\\s+hu|hun)?\\b"),
            Regex("\\bok\\s*(hai|ha|hy|ji)?\\b"),
            Regex("\\bdone\\s*(hai|ha|kr?o)?\\b"),
            Regex("\\bfinal\\s*(kr?o|hai|ha)?\\b"),
            Regex("\\border\\s+(kro|kr?de|kar\\s*do|lagao)\\b"),
            Regex("\\bplace\\s+(order|kro)\\b"),
            Regex("\\bji\\s+(haan|han|hn|g)\\b"),
            Regex("\\b(haan|han|hn)\\s+ji\\b"),
            Regex("\\bsure(\\s+ji)?\\b"),
            Regex("\\bhaa+\\b"),
            Regex("\\b(yes|yep|yeah|haan|han|hn|ok|okay)\\b.{0,40}\\b(submit(ted)?|confirm(ed)?|plz|pls|please)\\b"),
            Regex("\\b(submit(ted)?|confirm(ed)?)\\b.{0,20}\\b(plz|pls|please|krdo|kardo)?\\b")
        )
        for (p in phrases) {
            if (p.containsMatchIn(t)) {
                // Multi-word lines are often address/questions ("phase 4 ... plz"); require an explicit yes cue.
                if (words.size >= 4 && endsLikeSentence &&
                    !Regex("\\b(confirm|haan|han|hn|yes|ok|okay|theek|sahi|krdo|kardo|done|submit)\\b").containsMatchIn(t)
                ) {
                    return false
                }
                if (t.contains("?") && last !in yesLastTokens && !isHnToken(last)) return false
                return true
            }
        }
        return false
    }

    /**
     * When includeShortNo is true, a bare short no, or a line ending in one, also counts as a
     * reject.
     */
    private fun matchesRejectPhrase(text: String, includeShortNo: Boolean): Boolean {
        val t = normalize(text)
        if (t.isBlank()) return false
        val last = lastToken(t)
        // Uses the last word, so "ok nahi" would count as a reject under the flag.
        if (includeShortNo && (t in shortNoExact || last in shortNoExact)) {
            return true
        }
        val phrases = listOf(
            Regex("\\b(cancel|band)\\s*(kr?o|kr?de|kar\\s*do|kar\\s*den)?\\b"),
            Regex("\\b(order\\s+)?cancel\\b"),
            Regex("\\border\\s+band\\b"),
            Regex("\\bmat\\s*(karo|kr?o|kr?de|karna)\\b"),
            Regex("\\brehne\\s*do\\b"),
            Regex("\\bnahi\\s+chahiye\\b"),
            Regex("\\bnahi\\s+(order|chahie|chaiye)\\b"),
            Regex("\\bgalat\\s*(hai|order|address|area)\\b"),
            Regex("\\bchange\\s*(kr?o|kar)\\b"),
            Regex("\\bwapis\\b"),
            Regex("\\bundo\\b")
        )
        return phrases.any { it.containsMatchIn(t) }
    }

    /**
     * The main confirm test. The vetoes run first, so a yes word never overrides wait, cancel or
     * negation cues anywhere in the message.
     */
    fun isYes(message: String): Boolean {
        // An emoji-only message returns true before any veto can run.
        if (isEmojiYes(message)) return true
        val trimmed = message.trim()
        val full = normalize(trimmed)
        if (isPlaceWithTrailingAffirm(full)) return false

        // Stop/wait, a cancel or a negated confirm — never treat as order confirm, whatever yes
        // word comes with it.
        if (Regex("(?i)\\b(wait|ruk|ruko|hold|stop|abhi\\s+nahi|thoda|minute|min)\\b").containsMatchIn(full)) {
            return false
        }
        // Example: "ok cancel" returns false here. Short nos are excluded, so "haan na" is not
        // vetoed by this line.
        if (matchesRejectPhrase(full, includeShortNo = false)) return false
        if (Regex("\\bconfirm\\w*\\s+(nahi|nhi|nai|mat)\\b|\\b(nahi|nhi|nai|mat|not|don't)\\s+confirm").containsMatchIn(full)) {
            return false
        }

        // Whole-message short confirms before any long-message guards.
        if (isNaturalSoftAck(full)) return true
        if (isLeadingYesSubmit(full)) return true

        // Multi-line replies: only when last line is an explicit confirm.
        val lines = trimmed.lineSequence()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toList()
        val lastLine = lines.lastOrNull()?.let { normalize(it) }.orEmpty()
        // For multi-line drafts, a soft ack on the last line confirms, e.g. "2 zinger\nlarge
        // fries\nok".
        if (lastLine.isNotBlank() && isNaturalSoftAck(lastLine)) return true
        // Runs only for several lines. Also accepts a last line that matches any broader yes test,
        // unless that line is an address ending in an affirm.
        if (lines.size > 1 && !isPlaceWithTrailingAffirm(lastLine) &&
            (lastLine in yesExact || lastLine in yesLastTokens || isHnToken(lastLine) ||
                isNaturalSoftAck(lastLine) || isLeadingYesSubmit(lastLine) || matchesYesPhrase(lastLine))
        ) {
            return true
        }

        // Addresses / menu questions — never confirm the order.
        if (looksLikeOrderOrMenuContent(trimmed)) return false

        // Last chance: any of the last three lines, or the whole text, may carry the confirm.
        val candidates = candidateLines(message)
        return candidates.any { line ->
            if (isPlaceWithTrailingAffirm(line)) return@any false
            line in yesExact || isNaturalSoftAck(line) || isLeadingYesSubmit(line) || matchesYesPhrase(line)
        }
    }

    /**
     * Returns true for greetings and "how are you" style openers. Any quantity or order wording
     * overrides it.
     */
    fun isCasualChitchat(message: String): Boolean {
        val t = message.trim()
        if (t.isBlank()) return false
        // Example: "salam 2x zinger" returns false here because it contains a quantity.
        if (Regex("(?i)\\b\\d{1,2}\\s*[xX×]\\b").containsMatchIn(t)) return false
        if (Regex(
                "(?i)\\b(order\\s*(kar|kr|do|please)|chahiye|mujhe\\s+\\w+\\s+chahiye|" +
                    "place\\s*order|lagao|le\\s*lo|lelo)\\b"
            ).containsMatchIn(t)
        ) {
            return false
        }
        val lower = t.lowercase()
        val oneLinerGreeting =
            lower.matches(Regex("(?i)^(assalam(ualaikum|u\\s*alaikum)?|salaam|salam|hello|hi|hey)[\\s!]*$"))
        // The greeting only counts when it is the whole message, with trailing spaces or "!"
        // allowed.
        if (oneLinerGreeting) return true
        return lower.contains(Regex("(?i)\\b((kiya|kya)\\s+(hall|haal)|hall\\s*chal|(kya|kiya)\\s+haal|(kya|kiya)\\s+scene|theek\\s*ho\\b|kaise\\s+(ho|hain)|how\\s*(are|'?re)?\\s*you|what'?s\\s*up|wassup|assalam|salaam|\\bsalam\\b)"))
    }

    /** True when the user clearly starts (or names items for) a food order. */
    fun hasExplicitOrderIntent(message: String): Boolean {
        val t = message.trim()
        if (t.isBlank()) return false
        if (isCasualChitchat(t)) return false
        val lower = t.lowercase()
        // isAvailabilityOnlyAsk returns true for any '?', so a question only reaches the intent
        // rules if it has a quantity. Example: "2 zinger bhej do?" is not an ask, and "bhej do"
        // then matches.
        if (isAvailabilityOnlyAsk(t)) return false
        if (Regex(
                "(?i)\\b(order\\s*(karna|karo|kro|krdo|kardo|kar\\s*do|please|plz|pls|bna|bana|banado|yet)|" +
                    "creat(e)?\\s+order|place\\s*order|mujhe\\s+order|order\\s+kar\\s*do|" +
                    "(bhej|bhejo|bhj)\\s*(do|deo)?|le\\s*lo|lelo|lagao|laga\\s*do|" +
                    "book\\s*(kar|kr)|confirm\\s*(order|krdo|kardo)|order\\s*bna\\s*do|" +
                    "(deal|special|combo)\\s+.{0,24}(order|kar\\s*do|krdo|kardo|chahiye)|" +
                    "(order|kar\\s*do|krdo|kardo).{0,24}(deal|special|combo))\\b"
            ).containsMatchIn(lower)
        ) return true
        if (Regex("(?i)\\b(chahiye|chaiye|chahie)\\b").containsMatchIn(lower)) return true
        if (Regex("(?i)\\b\\d{1,2}\\s*[xX×]").containsMatchIn(t)) return true
        if (Regex(
                "(?i)\\b\\d{1,2}\\s+(?:zinger|burger|pizza|fries|deal|wrap|chicken|" +
                    "beef|roll|shawarma|biryani|panadol|bottle|cola|drink)\\b"
            ).containsMatchIn(t)
        ) {
            return true
        }
        // Example: "2 family special deals" matches here: a count, up to four words, then a deal
        // noun.
        if (Regex(
                "(?i)\\b\\d{1,2}\\s+[a-z][a-z0-9]*(?:\\s+[a-z][a-z0-9]*){0,3}\\s+(?:deals?|specials?|combos?|offers?)\\b"
            ).containsMatchIn(t)
        ) {
            return true
        }
        return false
    }

    /** Small browse / price / menu questions. */
    fun isAvailabilityOnlyAsk(message: String): Boolean {
        val t = message.trim()
        if (t.isBlank()) return false
        // Quantity plus an order verb is an order, not a browse ask.
        if (Regex("(?i)\\b\\d{1,2}\\s*[xX×]?\\s*[a-zA-Z]{3,}").containsMatchIn(t) &&
            Regex("(?i)\\b(bhej|order|chahiye|le\\s*lo|lagao)\\b").containsMatchIn(t)
        ) {
            return false
        }
        if (Regex("(?i)\\b\\d{1,2}\\s*[xX×]").containsMatchIn(t)) return false
        if (Regex(
                "(?i)\\b\\d{1,2}\\s+(?:zinger|burger|pizza|fries|deal|wrap|chicken|beef|roll|shawarma|biryani)\\b"
            ).containsMatchIn(t)
        ) {
            return false
        }
        val lower = t.lowercase()
        // Any question mark makes the message an ask once the quantity checks have passed.
        if (t.contains('?')) return true
        // "kya" alone counts, so "pizza kya hai" and similar browse lines return true.
        return lower.contains(
            Regex(
                "(?i)\\b(kons[aei]?|kon\\s*kin|kis\\s*(sa|se|si)|kin\\s*sa|kitna|kitne|kitni|price|prices|" +
                    "menu|available|rate|rates|hai\\s*kya|kya\\s*hai|ha\\s*kiya|ha\\s*ka|hai\\s*ka|ha\\s*kya|" +
                    "\\bkya\\b|\\bkiya\\b|type|types|kind|kinds|variety|mill?\\s*ja|mil\\s*ja|milta|milenge)\\b"
            )
        )
    }

    /**
     * Adds "show me / tell me" verbs to availability asks, but only when the message has no
     * explicit order intent.
     */
    fun isBrowseOrAvailabilityAsk(message: String): Boolean {
        if (isAvailabilityOnlyAsk(message)) return true
        val lower = message.trim().lowercase()
        if (Regex("(?i)\\b(batao|btao|btado|dikhao|dikha\\s*do)\\b").containsMatchIn(lower) &&
            !hasExplicitOrderIntent(message)
        ) {
            return true
        }
        return false
    }

    /** Pure questions that should be answered without offering to order or adding cart items. */
    fun isPureQuestion(message: String): Boolean {
        val t = message.trim()
        if (t.isBlank()) return false
        if (hasExplicitOrderIntent(t)) return false
        if (isCasualChitchat(t)) return true
        if (isBrowseOrAvailabilityAsk(t)) return true
        return false
    }

    /**
     * True when the message is an order draft, menu list, or question — not a bare "yes"/ok confirm.
     */
    fun looksLikeOrderOrMenuContent(message: String): Boolean {
        val t = message.trim()
        // Applies only to messages over 48 characters whose normalized text is not a yes phrase
        // and does not end with " " followed by one.
        if (t.length > 48 && !yesExact.contains(normalize(t)) && yesExact.none { normalize(t) == it || normalize(t).endsWith(" $it") }) {
            val last = t.lineSequence().map { normalize(it) }.filter { it.isNotBlank() }.lastOrNull().orEmpty()
            // A last line over 12 characters that is not an affirm marks the text as content.
            if (last !in yesExact && last !in yesLastTokens && !isHnToken(last) && last.length > 12) {
                return true
            }
            // A single long line that is not a bare confirm still counts as order content.
            val parts = t.lineSequence().filter { it.isNotBlank() }.count()
            if (parts == 1 && last.length > 24 && last !in yesExact) return true
        }
        if (t.contains('?')) return true
        val lower = t.lowercase()
        // A number followed by a word of two or more letters, e.g. "2 zinger" or "3x fries",
        // counts as content.
        if (Regex("(?i)\\b\\d{1,2}\\s*[xX×]?\\s*[a-zA-Z]{2,}").containsMatchIn(t)) return true
        val orderMarkers = listOf(
            "menu", "price", "kitna", "kitne", "available", "kya hai", "hai kya",
            "pizza", "burger", "zinger", "fries", "deal", "order karna",
            "muja", "mujhe", "large", "medium", "small",
            "maine kaha", "mana kha", "maine kha",
            "tum ", "ku kh", "galat", "wrong size", "not large", "not medium"
        )
        if (orderMarkers.any { lower.contains(it) }) {
            // Reads as length > 20 OR (no "confirm" AND not exactly "order krdo"/"order kardo").
            // So "deal confirm" is not content, but "pizza" is.
            return lower.length > 20 || !lower.contains("confirm") && lower != "order krdo" && lower != "order kardo"
        }
        // Arabic-script text longer than a bare confirm counts as order content.
        if (t.any { it > '\u0600' && it < '\u06FF' }) {
            // Short Arabic-script replies, at most 10 characters, or an exact yes phrase, are not
            // flagged.
            if (t.length <= 10 || normalize(t) in yesExact) return false
            return true
        }
        return false
    }

    /** Customer is correcting item/size after a bad draft. */
    fun looksLikeSizeOrItemCorrection(message: String): Boolean {
        val t = message.trim().lowercase()
        if (t.isBlank()) return false
        // Size words must be whole words, so "smaller" does not match.
        val hasSize = Regex("\\b(large|medium|small|xl|xxl)\\b").containsMatchIn(t)
        val protest = listOf(
            "maine kaha", "mana kha", "maine kha", "maina kha", "maine to",
            "tum ", "ku kh", "kyu kh", "kyun kh", "galat", "wrong", "nahi bola",
            "nahi kaha", "i said", "i asked"
        ).any { t.contains(it) }
        if (hasSize && protest) return true
        // A size word in a longer message with no address cue is treated as a draft correction.
        if (hasSize && !hasAddressPlaceCue(t) && t.split(Regex("\\s+")).size >= 4) return true
        return false
    }

    /**
     * Matches substrings, not whole words. The caller must pass lowercased text.
     */
    private fun hasAddressPlaceCue(lower: String): Boolean =
        listOf(
            "phase", "block", "house", "street", "road", "sector", "colony", "town",
            "garden", "near", "ghar", "gali", "mohalla", "dha", "bahria", "gulberg",
            "johar", "sharqpur", "ke paas", "tanki", "lahore", "karachi"
        ).any { lower.contains(it) }

    /** Last non-blank line is a short negative — the customer has nothing more to add. */
    fun isDoneAddingItems(message: String): Boolean {
        // Only the last non-blank line is checked. Example: "2 zinger\nnahi" returns true, but
        // "nahi yr" does not.
        val last = message.lineSequence()
            .map { normalize(it) }
            .filter { it.isNotBlank() }
            .lastOrNull()
            .orEmpty()
        return last in shortNoExact
    }

    /** Same as [isDoneAddingItems] — short negatives are not order cancels. */
    fun isNo(message: String): Boolean = isDoneAddingItems(message)

    /**
     * Scans the same candidate lines as isYes. A line counts when it contains "galat" anywhere or
     * a change word.
     */
    fun isAddressChange(message: String): Boolean {
        val candidates = candidateLines(message)
        return candidates.any { line ->
            val l = normalize(line)
            l.contains("galat")
                || Regex("\\b(change|wapis|dosra)\\b").containsMatchIn(l)
                || Regex("\\bdusra\\s+area\\b").containsMatchIn(l)
                || Regex("\\bwrong\\s+(area|address)\\b").containsMatchIn(l)
        }
    }

    /**
     * Alias: behaves exactly like isDoneAddingItems.
     */
    fun isNothingElse(message: String): Boolean = isDoneAddingItems(message)

    /** Explicit order cancellation — not bare "no" while adding items. */
    fun isOrderReject(message: String): Boolean {
        if (isExplicitOrderCancel(message)) return true
        val candidates = candidateLines(message)
        // Short nos are excluded, so "nahi" alone is never an order reject.
        return candidates.any { matchesRejectPhrase(it, includeShortNo = false) }
    }

    /** Only explicit cancel phrases. */
    fun isExplicitOrderCancel(message: String): Boolean {
        val contextIndependent = setOf(
            "cancel", "stop", "exit",
            "cancel order", "order cancel", "order band",
            "cancel krdo", "cancel kardo", "band krdo", "order band karo", "order cancel karo"
        )
        val candidates = candidateLines(message)
        return candidates.any { it in contextIndependent || matchesRejectPhrase(it, false) }
    }

    /** Stop offering deals / combos / packages. */
    fun isStopDealsRequest(message: String): Boolean {
        // Example: "no deals" or "deals band" returns true. "no" on its own does not.
        val t = normalize(message.trim())
        if (t.isBlank()) return false
        return Regex(
            "(?i)\\b(stop|band|no|mat|without)\\s+(deals?|offers?|combos?|packages?)\\b"
        ).containsMatchIn(t) || Regex(
            "(?i)\\bdeals?\\s+(band|stop|nahi|mat)\\b"
        ).containsMatchIn(t)
    }

    /** Customer is upset at the bot or protesting. */
    fun isCustomerComplaint(message: String): Boolean {
        val t = message.trim()
        if (t.isBlank()) return false
        val lower = normalize(t)
        // These words need no word boundary, so they also match inside longer words.
        if (Regex(
                "(?i)(what'?s?\\s+happen|kya\\s+ho\\s+raha|pagal|bewakoof|crazy|serious)"
            ).containsMatchIn(lower)
        ) {
            return true
        }
        // Example: "bhai galat hai" has an address-to-person word plus a negative, so it returns
        // true.
        if (Regex("(?i)\\b(yr+|yaar|bhai)\\b").containsMatchIn(lower) &&
            Regex("(?i)\\b(nahi|no|stop|galat|wrong|band)\\b").containsMatchIn(lower)
        ) {
            return true
        }
        return false
    }

    /**
     * Short frustrated pushback on a fresh draft ("nahi yr").
     */
    fun isSoftOrderReject(message: String): Boolean {
        val t = normalize(message.trim())
        if (t.isBlank()) return false
        // The regex below also accepts "nahi boss". Both checks require the whole normalized text
        // to match.
        if (t in setOf("nahi yr", "nahi yaar", "no yr", "nahi bhai", "nahi bro")) return true
        return Regex("(?i)^nahi\\s+(yr|yaar|bhai|bro|boss)$").matches(t)
    }

    /** Short thanks/ok after the order is already placed — not a new order. */
    fun isPostOrderAck(message: String): Boolean {
        // This input is only trimmed and lowercased, not normalized. "ok!" misses the set, while
        // "thanks!" still passes the prefix rule below.
        val t = message.trim().lowercase()
        if (t.isBlank()) return false
        if (t in postOrderAcks) return true
        // Prefix rule for at most 12 characters, e.g. "thanks bhai" or "thank u".
        if (t.length <= 12 && (t.startsWith("thank") || t.startsWith("shukri") || t == "okh" || t == "okk")) {
            return true
        }
        return false
    }
}
