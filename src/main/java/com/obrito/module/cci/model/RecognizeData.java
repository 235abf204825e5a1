/*
 * Data holder for a recognition response, filled by JsonUtil.jsonToObject inside RecognizeResult.
 * RecognizeResult reads type, image_angle and item_list, and from each item only key and value.
 * The rotated image size and the other item fields are carried along without being used by
 * RecognizeResult.
 */
package com.obrito.module.cci.model;

import java.util.List;

public class RecognizeData {

    /**
     * A positive value makes RecognizeResult rotate the saved image by this amount and overwrite
     * the file; zero or a negative value leaves the file as it is.
     */
    private int image_angle;
    /**
     * Only the exact value "id_card" makes RecognizeResult copy the item fields.
     */
    private String type;
    private int rotated_image_width;
    private int rotated_image_height;
    /**
     * May be null, and RecognizeResult then leaves every card field unset.
     */
    private List<ItemListBean> item_list;

    public int getImage_angle() {
        return image_angle;
    }

    public String getType() {
        return type;
    }

    public int getRotated_image_width() {
        return rotated_image_width;
    }

    public int getRotated_image_height() {
        return rotated_image_height;
    }

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    public void setImage_angle(int image_angle) {
        this.image_angle = image_angle;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItem_list(List<ItemListBean> item_list) {
        this.item_list = item_list;
    }


    public void setRotated_image_height(int rotated_image_height) {
        this.rotated_image_height = rotated_image_height;
    }

    public void setRotated_image_width(int rotated_image_width) {
        this.rotated_image_width = rotated_image_width;
    }


    /**
     * One recognized field: key chooses which RecognizeResult field is filled and value supplies
     * its text.
     */
    public static class ItemListBean {
        /**
         * Must not be null, because RecognizeResult switches on it and a string switch on null
         * throws NullPointerException; unknown keys are ignored.
         */
        private String key;
        private String value;
        private String description;
        private double confidence;
        private List<Integer> position;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        public double getConfidence() {
            return confidence;
        }

        public List<Integer> getPosition() {
            return position;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setConfidence(double confidence) {
            this.confidence = confidence;
        }

        public void setPosition(List<Integer> position) {
            this.position = position;
        }

    }
}
