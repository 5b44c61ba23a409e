package com.melrevia.common.socket.entity;

public class CommandBean {
}
