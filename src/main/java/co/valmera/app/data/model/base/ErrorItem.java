package co.valmera.app.data.model.base;

/**
 * One error of a GraphQL reply's "errors".
 */
public class ErrorItem {
    /**
     * Nothing here sets message; it stays null unless reflection fills it.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
