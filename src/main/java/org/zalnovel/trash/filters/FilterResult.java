/*
 * Outcome of FilterManager.checkItem: whether the item is blocked, the message key to send (null
 * when not blocked), and whether the player must confirm instead of being refused outright.
 */
package org.zalnovel.trash.filters;

public class FilterResult {
    
    private final boolean blocked;
    private final String message;
    private final boolean requiresConfirmation;
    
    /**
     * This form never asks for confirmation.
     */
    public FilterResult(boolean blocked, String reason, String message) {
        this(blocked, reason, message, false);
    }
    
    public FilterResult(boolean blocked, String reason, String message, boolean requiresConfirmation) {
        this.blocked = blocked;
        this.message = message;
        this.requiresConfirmation = requiresConfirmation;
    }
    
    public boolean isBlocked() {
        return blocked;
    }
    
    public String getMessage() {
        return message;
    }
    
    public boolean requiresConfirmation() {
        return requiresConfirmation;
    }
}
