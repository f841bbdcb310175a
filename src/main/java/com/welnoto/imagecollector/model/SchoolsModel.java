/*
 * Holds a list of schools, each an inner SchoolListModel with id, name and zoneid.
 */
package com.welnoto.imagecollector.model;

import java.util.List;

public class SchoolsModel {

    public List<SchoolListModel> schools;

    public class SchoolListModel{
        public int id;
        public String name;
        public int zoneid;
    }
}
