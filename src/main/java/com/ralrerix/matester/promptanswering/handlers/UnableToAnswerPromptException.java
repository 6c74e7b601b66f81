/*
 * Checked exception signalling that a prompt could not be answered. Its four constructors mirror
 * those of Exception, so a message, a cause, both or neither can be supplied.
 */
package com.ralrerix.matester.promptanswering.handlers;

public class UnableToAnswerPromptException extends Exception {

    private static final long serialVersionUID = 2150907089893817512L;

    public UnableToAnswerPromptException(){
        super();
    }
    
    public UnableToAnswerPromptException(String s, Throwable t){
        super(s, t);
    }
    
    public UnableToAnswerPromptException(String s) {
        super(s);
    }

    public UnableToAnswerPromptException(Throwable t){
        super(t);
    }
    
}
