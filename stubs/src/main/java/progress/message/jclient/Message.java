package progress.message.jclient;

/**
 * Stand-in for the messaging provider's own JMS message type, which the JMS mapper produces.
 */
public interface Message extends javax.jms.Message
{
}
