package com.fensanix.generic.constraint;

import com.fensanix.generic.util.AssertException;
import com.fensanix.generic.util.InvalidArgumentException;
import com.fensanix.generic.util.metric.MetricExpression;
import com.fensanix.generic.util.metric.MetricExpressionParser;
import com.fensanix.generic.util.metric.MetricExpressionParserException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Scanner is a lexical scanner for a simple language, a subset of the
 * lexical elements that are available in Java.
 */
public class Scanner 
{
   static final int SYM_EOF        =  -1;
   static final int SYM_ID         =  -3;
   static final int SYM_INTEGER    =  -4;
   static final int SYM_DOUBLE     =  -5;
   static final int SYM_MEXP       = -23;
   static final int SYM_LPAREN     =  -6;
   static final int SYM_RPAREN     =  -7;
   static final int SYM_OR         =  -8;
   static final int SYM_AND        =  -9;
   static final int SYM_NOT        = -10;
   static final int SYM_EQ         = -11;
   static final int SYM_NE         = -12;
   static final int SYM_LT         = -13;
   static final int SYM_LE         = -14;
   static final int SYM_GT         = -15;
   static final int SYM_GE         = -16;
   static final int SYM_BINOR      = -19;
   static final int SYM_INSTANCEOF = -17;
   static final int SYM_IN         = -18;
   static final int SYM_STRING     = -20;
   static final int SYM_LIKE       = -21;
   static final int SYM_APPLY      = -22;
   
   private static final Map keywords = new TreeMap(); 
   static
   {
      keywords.put("instanceof",new Integer(SYM_INSTANCEOF));
      keywords.put("in"        ,new Integer(SYM_IN));
      keywords.put("like"      ,new Integer(SYM_LIKE));
      keywords.put("apply"     ,new Integer(SYM_APPLY));
   };
   
   private final byte[] input;
   private       int    position;
   private       int    current;
   
   private int    integerValue;
   private double doubleValue;
   private String stringValue;
   private MetricExpression metricExpressionValue;
   
   public Scanner(String value)
   {
      if (value == null)
         throw new InvalidArgumentException("Argument may not be null.");
      // getBytes uses the platform default charset, so characters outside ASCII may become several
      // bytes or negative values.
      byte[] in = value.getBytes();
      this.input = new byte[in.length+1];
      System.arraycopy(in,0,this.input,0,in.length);
      // A -1 sentinel byte ends the buffer so advance never has to check the length; scanning
      // stops on current == -1. A literal byte 0xFF in the input also reads as -1 and ends
      // scanning early.
      this.input[this.input.length-1] = (byte)SYM_EOF;
      this.position                   = 0;
      initialize();
   }
   
   public final int ival()
   {
      return(integerValue);
   }
   public final double dval()
   {
      return(doubleValue);
   }
   public final String sval()
   {
      return(stringValue);
   }
   
   public final MetricExpression mexp_val()
   {
      return(metricExpressionValue);
   }
   
   public int nextToken() 
   {
      return(scanToken());
   }

   private void initialize()
   {
      advance();
   }
   
   private final void advance()
   {
      // Bytes are sign-extended into current, which is why the end-of-input sentinel compares
      // equal to -1.
      current = input[position++];
   }
   
   /**
    * Returns the next token read from the buffer.
    * Currently the following syntax is supported :
    * <ul>
    * <li>The input and this scanner's output are case sensitive.
    * <li>Keywords are instanceof, in, like and apply.
    * <li>Identifiers start with a letter (lowercased or uppercased) and
    * may contain letters, digits, dots (.) and underscores (_).
    * <li>Numbers start with a minus, a dot or a digit and may contain 
    * other digits, dots, minus signs or letters; a number containing
    * letters is parsed as a metric expression.
    * <li>Strings might be both double and single quoted; a single quoted
    * string is reported as integer, double or metric expression when
    * it parses as one.
    * <li>Escape characters at the start of a string are \t, \n, \\ and
    * the quote char, an escaped newline is ignored, any other escaped
    * character is appended as its int value.
    * <li>The comment char is the hash (#), everything between a hash 
    * and a newline is ignored.
    * </ul>
    * 
    * @return an int value referring to a constant of this class, where
    * the values of identifiers, strings and numbers are accessed via
    * {@link #sval()}, {@link #ival()}, {@link #dval()} or {@link #mexp_val()}.
    */
   private int scanToken() 
   {
      // The loop only repeats for characters that produce no token, such as whitespace, a lone '&'
      // or '=', or a comment.
      for (;;)
      {
          // skip comments
          if (current == '#')
          {
             // A comment runs to the newline, which is left in place and skipped on the next pass;
             // it also stops at end of input.
             do
             {
                advance();
             } while(current != '\n' && current != -1);
          }

          // process identifiers and keywords
          StringBuffer str = new StringBuffer(16);
          // An identifier must start with a letter, but may then contain digits, dots and
          // underscores, so "a.b_1" is one token.
          if ((current >= 'a' && current <= 'z')
              || (current >= 'A' && current <= 'Z'))
             do
             {
                str.append((char)current);
                advance();
             } while ((current >= 'a' && current <= 'z')
                      || (current >= 'A' && current <= 'Z')
                      || (current >= '0' && current <= '9')
                      || (current == '.')
                      || (current == '_'));
          if (str.length() > 0)
          {
             String          word = str.toString();
             Object obj;
             // Keywords are matched case-sensitively against the whole word, so "In" is an
             // identifier.
             if ((obj = keywords.get(word)) != null)
                return(((Integer)obj).intValue());
             else
             {
                stringValue = word;
                return(SYM_ID);
             }
          }

          // process strings, the starting chars are " or '
          if (this.current == '"')
          {
             StringBuffer word = new StringBuffer(16);
             advance();
             // Only one escape is recognized, and only as the very first character of the string;
             // later backslashes are copied literally, as is a backslash that ends the input.
             if (this.current == '\\' && this.input[this.position] != -1)
             {
                advance();
                if (this.current == 't')
                   word.append("\t");
                else
                if (this.current == 'n')
                   word.append("\n");
                else
                if (this.current == '\\')
                   word.append("\\");
                else
                if (this.current == '"')
                   word.append("\"");
                else
                if (this.current == '\n')
                   ;
                else
                   word.append(this.current);
                advance();
             }
             // truncate quotes and return String
             if (this.current == '"')
             {
                         advance();
                         stringValue = word.toString();
                         return(SYM_STRING);
             }
             // An unterminated string stops at the -1 sentinel and keeps what was read so far.
             while (this.current != '"' && this.current != -1)
             {
                    word.append((char)this.current);
                    advance();
             }
             if (this.current != -1)
                advance();
             stringValue = word.toString();
             return(SYM_STRING);
          }
          else
          if (this.current == '\'')
          {
             StringBuffer word = new StringBuffer(16);
             advance();
             if (this.current == '\\' && this.input[this.position] != -1)
             {
                   advance();
                   if (this.current == 't')
                      word.append("\t");
                   else
                   if (this.current == 'n')
                      word.append("\n");
                   else
                   if (this.current == '\\')
                      word.append("\\");
                   else
                   if (this.current == '\'')
                      word.append("'");
                   else
                   if (this.current == '\n')
                      ;
                   else
                      word.append(this.current);
                   advance();
             }
             // truncate quotes and return String
             if (this.current == '\'')
             {
                         advance();
                         stringValue = word.toString();
                         return(SYM_STRING);
             }
             while (this.current != '\'' && this.current != -1)
             {
                    word.append((char)this.current);
                    advance();

             }
             if (this.current != -1)
                advance();
             final String s = word.toString();
             // A single-quoted value is reported as the narrowest type it parses as: integer, then
             // double, then metric expression, and only otherwise as a string. So '12' is
             // SYM_INTEGER, '1.5' is SYM_DOUBLE.
             try 
             {
                 this.integerValue = new Integer(s).intValue();
                 return(SYM_INTEGER);
             } 
             catch (NumberFormatException ex) 
             {
                try 
                {
                    this.doubleValue = new Double(s).doubleValue();
                    return(SYM_DOUBLE);
                } 
                catch (NumberFormatException ex0) 
                {
                    try 
                    {
                       this.metricExpressionValue = MetricExpressionParser.parse(s);
                       return(SYM_MEXP);
                    } 
                    catch (MetricExpressionParserException ex1) 
                    {
                       stringValue = s;
                       return(SYM_STRING);
                    }
                }
             }
          }

          // process operators
          switch (current) 
          {
             case -1 : return(SYM_EOF);
             case '(' : advance(); return(SYM_LPAREN);
             case ')' : advance(); return(SYM_RPAREN);
             // A comma yields the same token as a closing parenthesis.
             case ',' : advance(); return(SYM_RPAREN);
             case '&' : advance();
                        if (current == '&')
                        {
                           advance();
                           return(SYM_AND);
                        }
                        // A single '&' is consumed and ignored, so scanning continues with the
                        // next character.
                        continue;
             case '|' : advance();
                        if (current == '|')
                        {
                           advance();
                           return(SYM_OR);
                        }
                        else
                           return(SYM_BINOR);
  
             case '!' : advance();
                        if (current == '=')
                        {
                           advance();
                           return(SYM_NE);
                        }
                        else
                           return(SYM_NOT);

             case '=' : advance();
                        if (current == '=')
                        {
                           advance();
                           return(SYM_EQ);
                        }
                        // A single '=' is consumed and ignored; only '==' is an operator.
                        continue;
 
             case '<' : advance();
                        if (current == '=')
                        {
                           advance();
                           return(SYM_LE);
                        }
                        else
                           return(SYM_LT);
             case '>' : advance();
                        if (current == '=')
                        {
                           advance();
                           return(SYM_GE);
                        }
                        else
                           return(SYM_GT);
             case '-' :
             case '.' :
             case '0' :   
             case '1' :case '2' :
             case '3' :case '4' :
             case '5' :case '6' :
             case '7' :case '8' :
             case '9' :   StringBuffer word               = new StringBuffer(16);
                          boolean      isMetricExpression = false;
                          boolean      seenDot            = false;
                          while (true)
                          {
                           // Any letter anywhere in the number makes the whole token a metric
                           // expression, e.g. "12mm" or "-3.5cm".
                           isMetricExpression = (isMetricExpression
                               || (current >= 'a' && current <= 'z')
                               || (current >= 'A' && current <= 'Z'));
                           seenDot            = (seenDot     
                               || current == '.');
                           word.append((char)current);
                           advance();
                           // A minus sign may appear inside a number too, so "1-2" is read as one
                           // token; it then fails integer and double parsing and throws.
                           if (!((current >= '0' && current   <= '9')
                                 || (current == '.')
                                 || (current == '-')
                                 || (current >= 'a' && current <= 'z')
                                 || (current >= 'A' && current <= 'Z')))
                              break;
                          }
                          final String s;
                          // A lone minus is not an operator in this language and is rejected.
                          if ((s = word.toString()).equals("-"))
                             throw new AssertException("number recognized illegally");
                          else
                          if (!isMetricExpression)
                          {
                             // A number without a dot is tried as int first; an int overflow like
                             // "99999999999" falls through to double.
                             if (!seenDot)
                             {
                                Exception exc = null;
                                try 
                                {
                                    this.integerValue = new Integer(s).intValue();
                                    return(SYM_INTEGER);
                                } 
                                catch (NumberFormatException ex) 
                                {
                                   // not an int, try it as a double
                                }
                             }
                             // A malformed number such as "1.2.3" fails here and throws rather
                             // than being skipped.
                             Exception exc = null;
                             try 
                             {
                                 this.doubleValue = new Double(s).doubleValue();
                                 return(SYM_DOUBLE);
                             } 
                             catch (NumberFormatException ex0) 
                             {
                                throw new AssertException("double number recognized illegally");
                             }
                          }
                          else 
                          {
                             try 
                             {
                                this.metricExpressionValue = MetricExpressionParser.parse(s);
                                return(SYM_MEXP);
                             } 
                             catch (MetricExpressionParserException ex1) 
                             {
                                throw new AssertException("metric expression recognized illegally");
                             }
                          }
          }
          // skip any other character
          advance();
      }
   }
   
   public String getInput()
   {
      // The result includes the trailing sentinel byte and is decoded with the default charset.
      return(new String(this.input));
   }
}
