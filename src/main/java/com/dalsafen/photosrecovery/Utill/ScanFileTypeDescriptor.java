/*
 * Names three scan categories as string constants and wraps one chosen value in a descriptor whose
 * field cannot be reassigned.
 */
package com.dalsafen.photosrecovery.Utill;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScanFileTypeDescriptor {
	
	public static final String File_Normal = "IMG";
	public static final String File_Hidden = "HIDDEN";
	public static final String File_Cache = "CACHE";
	
    /**
     * Kept only in source, it lists no allowed values, so nothing checks the argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileTypeDef { }
    
    public final String filterColor;
    
    public ScanFileTypeDescriptor(@ScanFileTypeDescriptor.FileTypeDef String color)
    {
    	 this.filterColor = color;
    }
	
   }
