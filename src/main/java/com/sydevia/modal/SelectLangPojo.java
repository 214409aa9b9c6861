package com.sydevia.modal;

/**
 * One row of the language list: its heading, its native name, the key saved under "lang", and
 * whether it is the stored choice.
 */
public class SelectLangPojo {
    private String heading;
    private String desc;
    /**
     * The value saved under "lang", such as "Tamil".
     */
    private String key;
    /**
     * No setter; moving the tick means building the rows again.
     */
    private boolean selected;

    public SelectLangPojo(String heading, String desc, String key, boolean selected) {
        this.heading = heading;
        this.desc = desc;
        this.key = key;
        this.selected = selected;
    }

    public String getHeading() {
        return heading;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }
}
