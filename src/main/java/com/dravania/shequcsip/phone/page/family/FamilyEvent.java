/*
 * A named message sent on the event bus; the edit page posts FAMILY_INFO_CHANGED after a
 * successful save.
 */
package com.dravania.shequcsip.phone.page.family;

public class FamilyEvent {
    public static final String FAMILY_INFO_CHANGED = "familyInfoChanged";

    private String name;

    public FamilyEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
