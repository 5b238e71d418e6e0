/*
 * Stand-in for ZBar's ImageScanner: not the real library. scanImage hands the cropped luminance
 * of the Image to ZXing core and answers how many symbols it found (0 or 1).
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/** ZXing reads every row and column, so the density settings change nothing here. */
	public void setConfig(int symbology, int config, int value) {
	}

	public int scanImage(Image image) {
		results = new SymbolSet();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
					image.height, image.cropX, image.cropY, image.cropWidth, image.cropHeight, false);
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
			results.symbols.add(new Symbol(text));
		} catch (ReaderException | IllegalArgumentException e) {
			// no symbol in this frame, or a crop outside it
		}
		return results.symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
