package com.beltanex.watchmate.model.upgrade;

import java.util.List;

/**
 * Root of the update info JSON. packages is null when the key is absent or not an array.
 */
public class UpdateInfoFile {
    public List<UpdateInfoPackage> packages;
}
