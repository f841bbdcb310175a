/*
 * Wraps a list of ExportClassUserModel records in a single Serializable field.
 */
package com.welnoto.imagecollector.model;

import java.io.Serializable;
import java.util.List;

public class ExportClassUserSubModel implements Serializable {

    public List<ExportClassUserModel> list;
}
