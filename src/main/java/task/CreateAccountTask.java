package task;

public class CreateAccountTask {
}
