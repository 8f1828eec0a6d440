package co.valmera.app.data.model.videostore.overview;

import co.valmera.app.data.model.base.BaseResponseModel;

/**
 * The reply to publishing or unpublishing a course (PUT v2/course/status).
 */
public class PublishUnpublishResponseModel extends BaseResponseModel {
    private PublishUnpublishModel data;

    /**
     * The getter name differs from the field, and the field carries the key data.
     */
    public PublishUnpublishModel getPublishUnpublishModel() {
        return data;
    }

    /** openModal: the app opens its dialog about the change (a published course that has students). */
    public static class PublishUnpublishModel {
        /**
         * A primitive, so it reads false unless the reply sets it.
         */
        private boolean openModal;

        public boolean isOpenModal() {
            return openModal;
        }
    }
}
