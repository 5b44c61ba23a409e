package model;

public class TradingRecord {
}
