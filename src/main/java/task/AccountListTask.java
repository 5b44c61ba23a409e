package task;

public class AccountListTask {
}
