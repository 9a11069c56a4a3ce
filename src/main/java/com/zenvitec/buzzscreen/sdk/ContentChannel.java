package com.zenvitec.buzzscreen.sdk;

/**
 * A content channel the user has filtered out, as listed in the filtered-channels dialog.
 */
class ContentChannel {
    private final String id;
    private final String name;
    private final boolean selected;

    /**
     * All fields are final, so changing the selection takes a new instance.
     */
    ContentChannel(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    boolean isSelected() {
        return selected;
    }
}
