package com.tortemex.http.model;

public class State {
}
