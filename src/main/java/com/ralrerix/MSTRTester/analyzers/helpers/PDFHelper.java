/*
 * Renders each page of a PDF file into PNG bytes, one array per page, through a single shared
 * instance that locks on itself during conversion. fileToImages opens the document and renders
 * pages in order at the DebugOptions scale with no rotation. It then encodes each page with
 * ImageIO. The document is disposed whether or not rendering fails, and failures are printed and
 * rethrown.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.icesoft.pdf.pobjects.Document;
import com.ralrerix.MSTRTester.configuration.DebugOptions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

public class PDFHelper implements FileToImageHelper
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static PDFHelper uniqueInstance = new PDFHelper();
 
    private PDFHelper()
    {	    	
    }
    
    public static PDFHelper getInstance()
    {
    	return uniqueInstance;
    }
	
	public void cleanup() throws Exception
	{
	}

	public Vector<byte[]> fileToImages(File file) throws Exception
	{
		// Serialize access to the PDF renderer.
		synchronized(this)
		{
			Vector<byte[]> _images = new Vector<byte[]>();
			Document _pdfDoc = new Document();
			try
			{
				_pdfDoc.setFile(file.getAbsolutePath());
		
				float _scale =  DebugOptions.PDF_IMG_SIZE;
				float _rotation = 0f;
				
				// A document with zero pages yields an empty vector.
				int _pages = _pdfDoc.getNumberOfPages();
				for(int i=0; i < _pages; i++)
				{
					  //Generate the image using PDF renderer
					  BufferedImage _bufferedImage = (BufferedImage) _pdfDoc.getPageImage(
							  i, 2, 2, _rotation, _scale);
					  //Write the stream to a byte array stream
					  ByteArrayOutputStream _baos = new ByteArrayOutputStream(1000);
					  ImageIO.write(_bufferedImage, "png", _baos);                  
					  _baos.flush();
					  byte[] pngImageBytes = _baos.toByteArray();
					  _baos.close();
					  _images.add(pngImageBytes);
		        }
			}
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        	throw e;
	        }	
			finally
			{
				// Runs on success and on failure, so the renderer's resources are released before
				// the exception propagates.
				_pdfDoc.dispose();
			}
		
			return _images;
		}
	}
}
