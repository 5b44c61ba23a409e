package channel;

public class ChannelHelper {
}
