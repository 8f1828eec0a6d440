package co.valmera.app.data.model.base;

/**
 * The reply of calls that only report how they went.
 */
public class BaseResponseModel {
    /**
     * No setter exists, so message stays null unless a parser fills the field by reflection.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}
