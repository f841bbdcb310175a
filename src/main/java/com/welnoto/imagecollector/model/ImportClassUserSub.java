/*
 * Wraps the list of ImportClassUserModel students in one Serializable field.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;
import java.util.List;

public class ImportClassUserSub implements Serializable {

    public List<ImportClassUserModel> students;
}
