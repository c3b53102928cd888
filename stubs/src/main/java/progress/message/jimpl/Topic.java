package progress.message.jimpl;

/**
 * Stand-in for the maker's JMS client topic class: a destination known by its name. Only the
 * name getter that message properties of this type are written with.
 */
public class Topic
{
    private String m_name;

    public Topic(String name)
    {
        m_name = name;
    }

    /** The topic name. */
    public String getTopicName()
    {
        return m_name;
    }
}
