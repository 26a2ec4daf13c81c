/*
 * SAX handler that reads a score response: on each score element it takes the your_rank and
 * number_entries attributes as integers and stores them in a ParsedScoreData. startDocument swaps
 * in a new result object, so read it with getParsedData after the parse has finished.
 */
package com.TELVOVIO.gravity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyScoreHandler extends DefaultHandler{

   // ===========================================================
   // Fields
   // ===========================================================

   private boolean in_scores = false;
   private boolean in_score = false;

   /**
    * Replaced at the start of each document, so one handler can be reused across parses without
    * old values carrying over.
    */
   private ParsedScoreData parsedScoreData = new ParsedScoreData();

   // ===========================================================
   // Getter & Setter
   // ===========================================================

   public ParsedScoreData getParsedData() {
      return this.parsedScoreData;
   }

   // ===========================================================
   // Methods
   // ===========================================================

   @Override
   public void startDocument() throws SAXException {
      this.parsedScoreData = new ParsedScoreData();
   }

   @Override
   public void endDocument() throws SAXException {
      // Nothing to do
   }

   /** Gets be called on opening tags like:
    * <tag>
    * Can provide attribute(s), when xml was like:
    * <tag attribute="attributeValue">*/
   @Override
   public void startElement(   final String namespaceURI, final String localName,
                           final String qName, final Attributes atts) throws SAXException {

      if (localName.equals("scores")) {
         this.in_scores = true;
      }else if (localName.equals("score")) {
    	  // getValue returns null when an attribute is absent, and parseInt then throws
    	  // NumberFormatException, which ends the parse; a later score element overwrites the
    	  // values from an earlier one.
    	  this.parsedScoreData.setScore(Integer.parseInt(atts.getValue("your_rank")));
    	  this.parsedScoreData.setNumber(Integer.parseInt(atts.getValue("number_entries")));
      }    
   }

   /** Gets be called on closing tags like:
    * </tag> */
   @Override
   public void endElement(final String namespaceURI, final String localName, final String qName)
                   throws SAXException {
      if (localName.equals("scores")) {
         this.in_score = false;
      }else if (localName.equals("score")) {
      }
   }


}
