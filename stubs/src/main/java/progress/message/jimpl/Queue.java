package progress.message.jimpl;

/**
 * Stand-in for the maker's JMS client queue class: a destination known by its name. Only the
 * name getter that message properties of this type are written with.
 */
public class Queue
{
    private String m_name;

    public Queue(String name)
    {
        m_name = name;
    }

    /** The queue name. */
    public String getQueueName()
    {
        return m_name;
    }
}
