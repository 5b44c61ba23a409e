package model;

public class AccountDetailsResult {
}
