package com.TELVOVIO.gravity;

/**
 * Rank ("score") and number of entries read from a score response. Both stay 0 until set.
 */
public class ParsedScoreData {
   // ===========================================================
   // Fields
   // ===========================================================

   private int score = 0;
   private int number = 0;

   // ===========================================================
   // Getter & Setter
   // ===========================================================

   /** @return the score */
   public int getScore() {
      return this.score;
   }

   /** @param extractedInt the score to set */
   public void setScore(final int extractedInt) {
      this.score = extractedInt;
   }

   /** @return the number */
   public int getNumber() {
      return this.number;
   }

   /** @param extractedInt the number to set */
   public void setNumber(final int extractedInt) {
      this.number = extractedInt;
   }

}
