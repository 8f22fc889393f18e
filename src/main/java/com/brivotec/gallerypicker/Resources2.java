package com.brivotec.gallerypicker;

/** Another name some gallery picker classes use for {@link PickerResources}; its nested classes are PickerResources'. */
public class Resources2 extends PickerResources {
}
