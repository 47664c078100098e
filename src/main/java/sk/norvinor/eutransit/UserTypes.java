/*
 * User kinds paired with integer indexes; parse turns an index back into a constant.
 */
package sk.norvinor.eutransit;

public enum UserTypes {
   Unknown (0),
   User    (1),
   Carrier (2);
      
   private Integer m_index = null;
      
   private UserTypes(int p_index) {
      m_index = p_index;
   }
      
   public int getIndex() {
      return m_index.intValue();
   }
      
   public static UserTypes parse(final int p_index) {
      switch (p_index) {
         // default shares case 0's body, so parse(7) or parse(-1) returns Unknown.
         default:
         case 0:
            return Unknown;
            
         case 1:
            return User;
            
         case 2:
            return Carrier;
      }
   }
}
