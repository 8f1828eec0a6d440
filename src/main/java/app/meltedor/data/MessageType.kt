package app.meltedor.data

/**
 * The kinds of chat rows, and a participant's request status, by ordinal. The raw codes 93 (hand
 * raise) and 98 (chat notice) share the same field, so no ordinal may reach them.
 */
enum class MessageType {
    /**
     * The ordinal is the code, 0 to 3 in declaration order; inserting or reordering entries
     * changes the codes, so new kinds go at the end.
     */
    INCOMING_MESSAGE,
    OUTGOING_MESSAGE,
    REJECTED,
    ACCEPTED
}
