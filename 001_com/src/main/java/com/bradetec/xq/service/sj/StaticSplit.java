package com.bradetec.xq.service.sj;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageException;
import com.bradetec.xq.XQServiceException;

/**
 * Does a message split based on a specified factor 
**/

class StaticSplit extends MessageSplitterImp
{
  /**
   * The implementation of the split method.
   * The implementation supports the following function.
   * - The document is splitted by the specified factor.  
   * - If the document should be splitted in to have multiple 
   *    parts, the splitting will be based on the parts and not
   *    based on any sub-parts in these parts
   *    
   * @return XQmessage[] contains the split messages
   */

	public XQMessage[] split() 
		throws XQMessageException, XQServiceException
	{

	  // This is the size of the output array: 3 gives three messages, 0 gives an empty array, and
	  // a negative value throws NegativeArraySizeException.
	  int splitFactor = getConfig().getIntParameter("staticSplitNumber");
	  
	  int splitPartIndex = -1;
	  String splitPartName = null;
	  
      try
      {
          // splitPart is tried as an index first. If that fails, it is read as a part name
          // instead. An index of -1 means no index was given.
          splitPartIndex = getConfig().getIntParameter("splitPart");
      }
      catch (XQServiceException xqe)
      {  
          splitPartName = getConfig().getStringParameter("splitPart");
      }	  
	  
	  
      XQMessage inputMessage = getConfig().getMessage();
      
      if (splitPartIndex >= inputMessage.getPartCount())
          throw new XQMessageException("Split part exceeds number of available parts");
      
      XQMessage[] outputList = new XQMessage[splitFactor];
      
	  for (int i = 0; i < outputList.length ; i++)
	  {
           outputList[i] = (XQMessage)inputMessage.clone();

           // For example, factor 3 with splitPart 1 gives three copies that each hold only part 1.
           // With neither an index nor a name, each copy keeps all parts.
           if (splitPartIndex != -1) //  work with part index
           {
                outputList[i].removeAllParts();
                outputList[i].addPart(inputMessage.getPart(splitPartIndex));
           }
           else if (splitPartName != null)
           {
                outputList[i].removeAllParts();
                outputList[i].addPart(inputMessage.getPart(splitPartName));               
           }
           
      }
	  
     return outputList;
	}	
}
