package com.tortemex.fread.bookstore.model;

public class ClassifyBean implements java.io.Serializable {
}
