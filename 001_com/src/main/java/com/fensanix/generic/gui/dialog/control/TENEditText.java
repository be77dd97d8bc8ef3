package com.fensanix.generic.gui.dialog.control;

import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Ein TextFeld, das in der Eingabe auf eine maximale Laenge
 * begrenzt werden kann.
 */
public class TENEditText extends JTextField implements DocumentListener
{
    /** Liste mit alle Listener eines ChangeEvents */
    protected Vector				changeListener	= new Vector();

   /**
    * Legt ein Default-Objekt an.
	* TextField hat keinen Text, es werden alle Zeichen akzeptiert.
	*/
    public TENEditText()
    {
		super();
		// Only the document created here is observed; a document set later with setDocument gets
		// no listener and fires no change events.
		getDocument().addDocumentListener(this);
    }
    
    /**
     * Legt ein Default-Objekt an, Text wird uebernommen.
     * @param		text	Text des Felds
     */
    public TENEditText(String text)
	{
		super(text);
		getDocument().addDocumentListener(this);
    }
    
    /**
     * Gibt die maximale Anzahl an Zeichen zurück die in ein Feld eingegeben werden können.
     *
     * @return		Int-Wert, >= 0 oder -1, wenn unbegrenzt
     * @see #setMaximumCharacters
     */
    public int getMaximumCharacters()
    {
		// Requires the current document to be a FilteredDocument; with any other document this
		// cast throws ClassCastException.
		return ((FilteredDocument)getDocument()).getMaximumCharacters();
    }
    
    /**
     * Setzt die maximale Anzahl an Zeichen die in ein Feld eingegeben werden können.
     *
     * @param 	maxCharacters 		Int-Wert, der >= 0 gültig ist
     * @see		#getMaximumCharacters
     */
    public void setMaximumCharacters(int maxCharacters)
    {
		((FilteredDocument)getDocument()).setMaximumCharacters(maxCharacters);
    }

    /**
     * Setzt den ganzen Eintrag, nicht nur einen Zeichenteil.
     * @param		text		kombinierter String
     * @see #getText
     */
    public void setText(String text)
    {
		// Goes through the document's remove and insertString, so listeners can be notified twice,
		// and text beyond the limit is cut off.
		super.setText(text);
    }
    
    /**
     * Wie bei den anderen Listenern muss eine Methode geschaffen werden um 
     * Objekte an das TENEditText Feld anzuhängen, die prüfen ob Veränderungen stattgefunden 
     * haben. Wenn z.B. Änderungen am String vorhanden sind, kann der Listener reagieren.
     * Sinnvollerweise muss der Listener nach Gebrauch auch wieder abgemeldet werden !
     * @param listener ChangeListener
     */
    public void addChangeListener(ChangeListener listener)
	{
		// Duplicates are kept, so a listener added twice is notified twice; removeChangeListener
		// drops only one occurrence.
		changeListener.addElement(listener);
	}
    
    /**
     * Meldet einen ChangeListener wieder ab.
     * @param listener ChangeListener
     */
	public void removeChangeListener(ChangeListener listener)
    {
		changeListener.removeElement(listener);
    }
    
    /* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e)
	{
		// Every document change, whatever its kind, becomes a ChangeEvent with this field as
		// source.
		fireChangeEvent(new ChangeEvent(this));
	}
    
    /* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e)
	{
		fireChangeEvent(new ChangeEvent(this));
	}
    
    /* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e)
	{
		fireChangeEvent(new ChangeEvent(this));
	}
    
    /**
     * Ruft die Methode <code>stateChanged</code> des Listeners auf.
     * @param event ChangeEvent to use to call <code>stateChanged</code>, return value is ignored.
     */
    protected void fireChangeEvent(ChangeEvent event)
	{
		Object o;
		// Runs from last to first, so later listeners hear first, and a listener that removes
		// itself in stateChanged causes none of the others to be skipped.
		for (int i = changeListener.size()-1; i >= 0; i--)
		{
		    o = changeListener.elementAt(i);
		    // Skips null entries and anything else in the protected Vector that is not a
		    // ChangeListener.
		    if (o instanceof ChangeListener)
		    {
		    	((ChangeListener)o).stateChanged( event );
		    }
		}
    }
    
    /**
     * Erzeugt ein spezielles PlainDokument, bei dem die Eingabe ueberprueft wird.
     */
    protected Document createDefaultModel()
    {
		// Called from the JTextField constructor, so every instance starts with an unlimited
		// FilteredDocument.
		return new FilteredDocument(-1);
    }
    
    /**
     * Diese statische Klasse uebernimmt die Speicherung des Textstrings
	 * gleichzeitig mit der Ueberpruefung der Eingabe.
     */
	static class FilteredDocument extends PlainDocument
    {
		/* Maximale Anzahl an Zeichen oder -1, wenn unbegrenzt */
		int	maxCharacters	= -1;

		/** 
		 * Constructor for TENEditText.FilteredDocument
		 * @param maxCharacters	Anzahl der maximalen Zeichen oder -1, wenn unbegrenzt
		 */
		public FilteredDocument(int maxCharacters)
		{
			super();
			this.maxCharacters = maxCharacters;
		}

		/**
		 * Liefert die maximale Anzahl der Zeichen eines Feldes zurueck.
		 * @return int 	Gibt Anzahl (>=0) oder -1 zurueck
		 */
		public int getMaximumCharacters()
		{
		    return this.maxCharacters;
		}

		/**
		 * Setzt die maximale Anzahl an Zeichen eines Feldes.
		 * @param maxCharacters	Anzahl (>=0) oder -1
		 */	
		public void setMaximumCharacters(int maxCharacters)
		{	
			// Any negative value means unlimited. Lowering the limit does not shorten text already
			// present; it only restricts later inserts.
			this.maxCharacters = maxCharacters;
		}

		/**
		 * Ueberschreibt die geerbte Methode,
		 * dadurch wird die Eingabe in das Feld kontrolliert.
		 * @param offset
		 * @param text
		 * @param attributes
		 * @throws BadLocationException
		 */
		public void insertString(
			int offset,
			String text,
			AttributeSet attributes)
			throws BadLocationException
		{
		    if (text == null)
		    {
		        // A null insert changes nothing and fires no event.
		        return;
		    }
		    super.insertString(offset,
							filterInsertionString(text), 
							attributes );
		}
    
		/**
		 * Filtert den einzufuegenden String
		 * @param 		insertionText	einzufuegender String
		 * @return		gefilterter String
		 */
		protected String filterInsertionString( String insertionText )
		{
			if (insertionText == null)
			{
				return null;
			}

			String textFiltered = insertionText;
		    // check length
		    if (maxCharacters >= 0)
		    {
				int tmpLength;
				// Room left, never negative. With limit 10 and length 7, inserting "abcde" keeps
				// "abc"; with a length already at 12 the insert becomes empty.
				tmpLength = Math.max(0,maxCharacters - getLength());
				textFiltered = insertionText.substring(0,	Math.min(insertionText.length(), tmpLength));
		    }
    		return textFiltered;
		}
    } // -- class FilteredDocument
}
