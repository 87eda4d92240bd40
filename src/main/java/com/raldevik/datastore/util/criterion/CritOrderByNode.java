package com.raldevik.datastore.util.criterion;

import com.raldevik.datastore.types.query.impl.OrderBy;
import com.raldevik.util.TypedList;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CritOrderByNode extends BaseCritNode {
  /**
   * Held in a field; each interpret call starts a fresh list, fills it and pushes it.
   */
  private TypedList items = new TypedList(OrderBy.class);
	
  public CritOrderByNode(int i) {
    super(i);
  }

  public CritOrderByNode(CriterionExpressionParser p, int i) {
    super(p, i);
  }

  public void interpret(Stack stack)
  {
    int num = jjtGetNumChildren();
    items = new TypedList(OrderBy.class);
	  // Children run in declared order, each pushing one OrderBy, which leaves the last item on
	  // top.
	  for(int i = 0; i < num; i++) {
		  ((BaseCritNode)jjtGetChild(i)).interpret(stack);
	  }
	  List litems = new ArrayList();
	  for(int i =0; i < num; i++) {
			OrderBy result = (OrderBy)stack.pop();
      litems.add(result);
	  }
	  // items were popped in reverse, restore the declared order
	  int sz = litems.size();
	  for (int i = sz - 1; i >= 0; i--) {
      items.add(litems.get(i));
	  }
    stack.push(items);
  }
}
