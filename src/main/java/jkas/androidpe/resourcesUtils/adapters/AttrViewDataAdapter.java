package jkas.androidpe.resourcesUtils.adapters;

import java.util.ArrayList;

import jkas.androidpe.resourcesUtils.utils.ResourcesValuesFixer;

public class AttrViewDataAdapter {

    /** The open project's resources of a type as references: "@color" gives "@color/NAME" each. */
    public static ArrayList<String> getAllData(String prefix) {
        ArrayList<String> list = new ArrayList<>();
        for (String name : ResourcesValuesFixer.getProjectValues(prefix.substring(1)).keySet())
            list.add(prefix + "/" + name);
        return list;
    }
}
