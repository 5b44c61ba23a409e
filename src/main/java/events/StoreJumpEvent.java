package events;

/**
 * 首次启动时跳到书城标签
 */
public class StoreJumpEvent {
}
