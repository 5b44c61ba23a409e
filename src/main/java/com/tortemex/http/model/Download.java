package com.tortemex.http.model;

public class Download {
}
