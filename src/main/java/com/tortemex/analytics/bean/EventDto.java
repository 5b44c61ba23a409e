package com.tortemex.analytics.bean;

public class EventDto {
}
