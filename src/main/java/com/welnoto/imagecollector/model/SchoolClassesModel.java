/*
 * Declares an empty class with no fields and no methods.
 */
package com.welnoto.imagecollector.model;

public class SchoolClassesModel {

}
