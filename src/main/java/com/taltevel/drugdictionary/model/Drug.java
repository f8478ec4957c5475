/*
 * Plain holder of one drug's fields, set and read directly by callers; any field a query leaves
 * unfilled stays null or zero.
 */
package com.taltevel.drugdictionary.model;

/**
 * One row of the drug table. The lists fill only id and name; the details screen fills every
 * field.
 */
public class Drug {
    public int id;
    public String name;
    public String about;
    public String use;
    public String how;
    public String side;
    public String precaution;
    public String bookmark;
    public String interaction;
    public String missed;
    public String storage;
    public String parent;
}
