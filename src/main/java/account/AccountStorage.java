package account;

public class AccountStorage {
}
