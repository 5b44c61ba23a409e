package com.melrevia.common.socket.entity.enumerate;

public enum COMMAND_OPTIONS {
}
