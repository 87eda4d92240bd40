package com.raldevik.datastore.msglog;

import java.util.List;

/**
 * Generates an SQL statement chunk from the literal passed into the contructor.
 * Adds nothing to the parameters list passed into the toSQL method 
 *
 */
public class LiteralExpr extends SQLGeneratorExpr {
   String mLiteral;
   
   public LiteralExpr(String literal) {
      mLiteral = literal;
   }
   
   /**
    * @param    sb StringBuffer to which SQL text will be appended.
    * @param    parameters List to which parameters will be added if needed.
    */
   public void 
   toSQL(
		StringBuffer sb, 
		int dbms,
		List parameters
	) 
	{
      // Appended verbatim: there is no escaping or binding, and dbms is ignored. The literal must
      // already be valid SQL for the target.
      sb.append(mLiteral);
   }
}
