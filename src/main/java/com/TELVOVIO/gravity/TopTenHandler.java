/*
 * Turns a scores XML document into TopTenEntry objects during a SAX parse. startElement reads the
 * four attributes of each score element and appends an entry, and callers read the public topten
 * list after parsing ends.
 */
package com.TELVOVIO.gravity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that adds one TopTenEntry to topten for each <score> element, in document order.
 */
public class TopTenHandler extends DefaultHandler{
    // =========================================== 
    // Fields 
    // =========================================== 
	
	public List<TopTenEntry> topten = new ArrayList<TopTenEntry>();
	private boolean in_scores = false;
	private boolean in_score = false;
	        
    private ParsedScoreData parsedScoreData = new ParsedScoreData(); 
    // =========================================== 
    // Getter & Setter 
    // =========================================== 
    public ParsedScoreData getParsedData() { 
            return this.parsedScoreData; 
    } 
    // =========================================== 
    // Methods 
    // =========================================== 
    @Override 
    public void startDocument() throws SAXException { 
            // Only parsedScoreData is reset here; topten keeps its entries, so parsing a second
            // document with the same handler appends to the first list.
            this.parsedScoreData = new ParsedScoreData();
    } 

    @Override 
    public void endDocument() throws SAXException { 
            // Nothing to do 
    } 

    /** Gets called on opening tags like: 
     * <tag> 
     * Can provide attribute(s), when xml was like: 
     * <tag attribute="attributeValue">*/ 
    @Override 
    public void startElement(String namespaceURI, String localName,  
                    String qName, Attributes atts) throws SAXException { 
            // Matching uses localName, which a SAX parser fills in when namespace processing is
            // on. A score element is taken wherever it appears, not only inside scores.
            if (localName.equals("scores")) { 
                    this.in_scores = true;
            }else if (localName.equals("score")) {
            	TopTenEntry score = new TopTenEntry();
            	// getValue returns null for a missing attribute, and parseFloat then throws, as it
            	// does for non-numeric text, which ends the parse. For example, g_acc="2.0"
            	// ms_acc="19.6" gives an entry holding 2.0 and 19.6.
            	score.setG_acc(Float.parseFloat(atts.getValue("g_acc")));
            	
            	score.setMs_acc(Float.parseFloat(atts.getValue("ms_acc")));
            	
                score.setHow(atts.getValue("how"));
             
                score.setName(atts.getValue("name"));
                
                this.topten.add(score);
            } 
    } 

    /** Gets called on closing tags like: 
     * </tag> */ 
    @Override 
    public void endElement(String namespaceURI, String localName, String qName)  
                    throws SAXException { 
            if (localName.equals("scores")) { 
                    this.in_score = false; 
            }else if (localName.equals("score")) { 

            } 
    } 

}
