/*
 * Orders objects by the string form of the result of a public no-argument method, which reflection
 * looks up again on every comparison.
 */
package com.dalralio.boyuan.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

class MethodValueComparator implements Comparator{   
    
  private final String methodName;   
  private final String sortOrder;      
  
  /**  
   * @param method  比较的方法名字  
   */  
  MethodValueComparator(String method,String order){   
      this.methodName = method;   
      this.sortOrder = order;   
  }   
  
  /**  
   * 基于特殊方法比较两个对象  
   */  
  @Override  
  public int compare(Object v1, Object v2) {   
      // Values compare as text, so "10" sorts before "9". Only exactly "desc" reverses the order;
      // any other value, or null, sorts ascending. A missing or failing method leaves ret at 0, so
      // the pair counts as equal.
      int ret = 0;   
      try{   
          Method method1 = v1.getClass().getMethod(methodName,null);   
          Method method2 = v2.getClass().getMethod(methodName,null);   
          if(sortOrder!= null && "desc".equals(sortOrder)){   
              ret = method2.invoke(v2,null).toString().compareTo(method1.invoke(v1,null).toString());   
          }else{   
              ret = method1.invoke(v1,null).toString().compareTo(method2.invoke(v2,null).toString());   
          }   
      }catch(NoSuchMethodException ne){   
          System.out.println(ne);   
      }catch(IllegalArgumentException ne){   
           
          ne.printStackTrace();   
      }catch(IllegalAccessException ne){   
  
          ne.printStackTrace();   
      }catch(InvocationTargetException ne){
          ne.printStackTrace();   
      }   
      return ret;   
  }   
}
