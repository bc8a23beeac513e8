/*
 * Holds one profile as an id and two text fields fixed at construction. There are no setters, and
 * area and cargo are kept exactly as given.
 */
package com.norrimex.logivim.BaseDatos.BO;

/**
 * Profile of a company user (area and cargo), as the server lists it in perfilesEmpresa and as
 * ClassSharedPreferences keeps the current one.
 */
public class PerfilesBO {

    public int id;
    public String area;
    public String cargo;

    public PerfilesBO(int id, String area, String cargo) {
        this.id = id;
        this.area = area;
        this.cargo = cargo;
    }

    public int getId() {
        return id;
    }

    public String getArea() {
        return area;
    }

    public String getCargo() {
        return cargo;
    }
}
