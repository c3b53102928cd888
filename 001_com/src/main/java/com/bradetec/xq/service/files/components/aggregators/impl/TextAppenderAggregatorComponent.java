package com.bradetec.xq.service.files.components.aggregators.impl;

import com.bradetec.xq.service.files.components.IComponentCallback;
import com.bradetec.xq.service.files.components.IComponentConfiguration;
import com.bradetec.xq.service.files.components.IComponentToken;
import com.bradetec.xq.service.files.components.aggregators.IAggregatorComponent;
import com.bradetec.xq.service.files.components.aggregators.IAggregatorRunToken;
import com.bradetec.xq.service.files.components.impl.BaseComponent;
import com.bradetec.xq.service.files.components.impl.ComponentCallbackTokenDispatchable;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * TextAppenderAggregatorComponent appends text contents of files that are split into text segments that
 * are ordered.  If it receives segments in order, it will append each segment directly to a StringBuffer,
 * then send a work callback.  In the case that segments arrive out of order, it 
 * first sorts all of the data it received and then appends all of the contents to a StringBuffer, then
 * sends a work callback.
 * 
 *
 */
public class TextAppenderAggregatorComponent extends BaseComponent implements IAggregatorComponent {
   
    /**
     * doRunProcess casts every token to this type.
     */
    protected static final Class[] RUN_TOKENS_UNDERSTOOD = new Class[] {IAggregatorRunToken.class};
    
    protected boolean stillInOrder;
    protected int startIndexOfLastTokenContentsBuffered;
    protected int endIndexOfLastTokenContentsBuffered;
    protected int nextIndexExpectedInOrder;
    protected boolean receivedLastTokenYet;
    protected IAggregatorRunToken lastTokenBuffered;
    protected Comparator tokenComparator;
    protected TreeSet      tokensReceivedSet;
    protected StringBuffer buffer;
    
    /**
     * Default constructor
     */
    public TextAppenderAggregatorComponent() {
        super();
    }

    /**
     * Constructor with a callback object
     */
    public TextAppenderAggregatorComponent( IComponentCallback cbObject ) {
        super(cbObject);
    }

    /**
     * Initializes state.
     */
    protected void construct() {
        super.construct();
        tokenComparator = new SegmentComparator();
        // Tokens with the same segment index compare equal, so a second token with an index
        // already held is not added to the set.
        tokensReceivedSet = new TreeSet(tokenComparator);
        buffer = new StringBuffer();
        // resetValues uses the buffer and set, so they must exist first.
        resetValues();
    }
    
    /**
     * @see com.bradetec.xq.service.files.components.impl.BaseComponent#getUnderstoodRunTokenClasses()
     * 
     */
    public Class[] getUnderstoodRunTokenClasses() {
        return RUN_TOKENS_UNDERSTOOD;
    }

    /**
     * reset the values so we can process the next set of tokens
     */
    protected void resetValues() {
        buffer.setLength(0);
        tokensReceivedSet.clear();
        stillInOrder = true;
        startIndexOfLastTokenContentsBuffered = -1; //invalid index
        endIndexOfLastTokenContentsBuffered = -1; //invalid index
        nextIndexExpectedInOrder = 0; //we can only begin in order with a segment with index of 0
        receivedLastTokenYet = false; 
        lastTokenBuffered = null; //no tokens processed yet
    }
    
    /**
     * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doInitProcess(IComponentConfiguration)
     */
    protected void doInitProcess(IComponentConfiguration config) {
        
        // A null configuration also fails this check.
        if (!(config instanceof AggregatorComponentConfiguration)) {
            throw new IllegalArgumentException("IFileProcessConfiguration received in TextAppenderAggregatorComponent.doInitProcess(...) MUST be an instanceof AggregatorComponentConfiguration");
        }
        setConfiguration(config);
    }
    
    /**
     * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doRunProcess(IComponentToken)
     */
    protected void doRunProcess(IComponentToken tokenObj) {
        
        // Any other token type fails here with ClassCastException.
        IAggregatorRunToken token = (IAggregatorRunToken)tokenObj;
        //store token in sorted order
        tokensReceivedSet.add(token);
        // Recorded whatever the order, since receivedAllPieces returns false until this is set.
        if (token.isLastSegment()) {
            receivedLastTokenYet = true;
        }
        
        //if still receiving in order
        if (stillInOrder) {
            //if token segment index is the one you expect -- the next in sequence
            if (token.getSegmentIndex() == nextIndexExpectedInOrder) {
                processStillInSequence(token);
            } else {  //not the one you expect in sequence, so process all tokens
                // Once cleared, this stays false until the batch is reset after the callback, so
                // every later token takes the out-of-order path.
                stillInOrder = false;
                processOutOfSequence(token);
            }
        } else {
            processOutOfSequence(token);
        }
    }
    
    /**
     * Process out of sequence tokens.  If we have received all of the pieces in the sequence, then
     * process all stored segments that can be appended to the buffer.
     * 
     * @param token the last token received
     */
    protected void processOutOfSequence(IAggregatorRunToken token) {
        
        // Nothing is appended until every segment from the last buffered one to the last segment
        // is present without a gap.
        if (receivedAllPieces()) {
            SortedSet set = null;
            if (null == lastTokenBuffered) {
                set = tokensReceivedSet;
            } else {
                // tailSet includes lastTokenBuffered itself; its parts are already in the buffer,
                // hence the skip below.
                set = tokensReceivedSet.tailSet(lastTokenBuffered);
            }
            
            String data = null;
            List contents = null;
            Object obj = null;
            for (Iterator itr = set.iterator(); itr.hasNext(); ) {
                token = (IAggregatorRunToken)itr.next();
                if (token == lastTokenBuffered) {
                    continue;
                }
                contents = token.getSegmentContentParts();
                for (Iterator cpItr = contents.iterator(); cpItr.hasNext(); ) {
                    obj = cpItr.next();
                    // Parts are appended through toString with no separator.
                    data = obj.toString();
                    buffer.append(data);
                }
            }
            sendFinishedAppendingWorkCallback();
        }
    }
    
    /**
     * Check to see if we have received all of the remaining pieces that are out of sequence.
     * 
     * Preconditions:
     *   -if lastTokenBuffered == null, then we are checking to see if the first element has
     *      required index = 0, and that we have a set, without a gap.
     *   -if lastTokenBuffered != null, then it must have index of segment equal to the last
     *      value expected, so just verify we have the last segment (from lastTokenBuffered) and
     *      verify that we have all segments in sequence with no gaps until we get to the last
     *      segment.
     * 
     * @return true if we have all segments (from lastTokenBuffered,if set, else index 0) to the last segment
     */
    protected boolean receivedAllPieces() {
        boolean result = false;
  
        //just return as false - don't bother to compute more if we don't have the last
        if (!receivedLastTokenYet) {
            return false;
        }
        
        SortedSet set = null;
        List contents = null;
        IAggregatorRunToken token = null;
        // With nothing buffered, the lowest held token must start at 0.
        int lastSegIndex = 0;
        if (null == lastTokenBuffered) {
            set = tokensReceivedSet;
            lastSegIndex = 0;
        } else {
            int startIndex = lastTokenBuffered.getSegmentIndex();
            contents = lastTokenBuffered.getSegmentContentParts();
            // Next index expected after the buffered token; e.g. index 3 with 2 parts means the
            // next token must start at 5.
            lastSegIndex = startIndex + contents.size();
            set = tokensReceivedSet.tailSet(lastTokenBuffered);
        }
        
        Iterator it = set.iterator();
        while (it.hasNext() ) {
            token = (IAggregatorRunToken)it.next();
            if (token == lastTokenBuffered) {
                continue;
            }
            // A gap or overlap between neighbouring tokens means pieces are still missing.
            if (lastSegIndex != token.getSegmentIndex()) {
                return false;
            }
            lastSegIndex += token.getSegmentContentParts().size(); //set the index of the segment for the next comparison
        }//end while lastSegment...
        
        //at this point, we have all of the data up until the end
        //now check to see if we actually received the last segment
        result = token.isLastSegment();
        
        // token is the highest-indexed one held, so the run counts as complete only if that token
        // carries the last-segment flag.
        return result;
    }
    
    protected void processStillInSequence(IAggregatorRunToken token) {
        //get contents
        List contents = token.getSegmentContentParts();
        startIndexOfLastTokenContentsBuffered = token.getSegmentIndex();
        // E.g. a token at index 0 with 3 parts sets the next expected index to 3 and the end index
        // to 2.
        nextIndexExpectedInOrder = startIndexOfLastTokenContentsBuffered + contents.size();
        endIndexOfLastTokenContentsBuffered = nextIndexExpectedInOrder - 1;
        //append the token process data
        Object obj = null;
        String data = null;
        for (Iterator itr = contents.iterator(); itr.hasNext(); ) {
            obj = itr.next();
            data = obj.toString();
            buffer.append(data);
        }
        //save the token just appended to the buffer
        lastTokenBuffered = token;
        
        //if we received the last token
        if (token.isLastSegment()) {
            sendFinishedAppendingWorkCallback();
        }
    }
    
    /**
     * Sends the buffered content to the callback object and resets the state.
     */
    protected void sendFinishedAppendingWorkCallback() {

        ComponentCallbackTokenDispatchable data = new ComponentCallbackTokenDispatchable(this);
        String contents = buffer.toString();
        data.setContent(contents);
        IComponentCallback cbObj = getCallbackObject();
        // resetValues runs only after workCallback returns; if workCallback throws, the batch
        // state is kept.
        cbObj.workCallback(data); //send the callback
        // Clears the buffer and set, so the next token starts a new batch expected at index 0.
        resetValues(); //we are done now with this processing
    }

    /**
     * @see com.bradetec.xq.service.files.components.impl.BaseComponent#doCleanupProcess()
     */
    protected void doCleanupProcess() {
        /*
         * Any work not yet sent with a callback is thrown away and the state is reset
         * for the next run batch of tokens.
         */
        resetValues();
    }

    /**
     * Compare two segments
     *
     */
    protected class SegmentComparator implements Comparator {

        /**
         * Create comparator
         */
        public SegmentComparator() {
            super();
        }

        /**
         * Compare tokens based on their sequence index
         */
        public int compare(Object o1, Object o2) {
            IAggregatorRunToken token1 = (IAggregatorRunToken)o1;
            IAggregatorRunToken token2 = (IAggregatorRunToken)o2;
            // Orders by segment index only.
            return token1.getSegmentIndex() - token2.getSegmentIndex();
        }
    }
}
