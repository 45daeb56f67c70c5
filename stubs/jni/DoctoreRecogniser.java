package jni;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the recogniser of libdoctore (the play screen's native library), called from
 * doctore.c: the largest dark shape of the gray frame is the asked shape when it has that shape's
 * corners (triangle 3, quadrilateral and square 4, pentagon 5, hexagon 6) or is round (circle).
 * The other shapes are never found, and a dark region that touches the frame's border (the paper's
 * or the desk's edge) is no drawing. A found shape is outlined on the colour frame.
 */
public class DoctoreRecogniser {
	// Shape numbers of com.beltetor.geometry.Constants.shapes
	private static final int TRIANGLE = 0, QUADRILATERAL = 1, SQUARE = 2, PENTAGON = 3, HEXAGON = 4, CIRCLE = 5;

	// Java views of the caller's frames, kept so that their finalizers never free the caller's Mats.
	private static final Map<Long, Mat> frames = new HashMap<Long, Mat>();

	private static Mat frame(long addr) {
		Mat m = frames.get(addr);
		if (m == null) {
			m = new Mat(addr);
			frames.put(addr, m);
		}
		return m;
	}

	public static boolean update(long matAddrGr, long matAddrRgba, int shape) {
		int corners;
		switch (shape) {
		case TRIANGLE:
			corners = 3;
			break;
		case QUADRILATERAL:
		case SQUARE:
			corners = 4;
			break;
		case PENTAGON:
			corners = 5;
			break;
		case HEXAGON:
			corners = 6;
			break;
		case CIRCLE:
			corners = 0;
			break;
		default:
			return false;
		}

		// Dark on light: Otsu's threshold, inverted so the drawing is white.
		Mat gray = frame(matAddrGr);
		Mat bin = new Mat();
		Imgproc.threshold(gray, bin, 0, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		Mat hierarchy = new Mat();
		Imgproc.findContours(bin, contours, hierarchy, Imgproc.RETR_CCOMP, Imgproc.CHAIN_APPROX_SIMPLE);
		bin.release();

		MatOfPoint largest = null;
		double largestArea = 0;
		for (int i = 0; i < contours.size(); i++) {
			MatOfPoint c = contours.get(i);
			// Outer edges only: a hole's edge, or a contour on the frame's border (the paper's or
			// the desk's edge), is not a drawing.
			Rect box = Imgproc.boundingRect(c);
			if (hierarchy.get(0, i)[3] >= 0 || box.x == 0 || box.y == 0
					|| box.x + box.width == gray.cols() || box.y + box.height == gray.rows())
				continue;
			double area = Imgproc.contourArea(c);
			if (area > largestArea) {
				largestArea = area;
				largest = c;
			}
		}
		if (largest == null)
			return false;

		MatOfPoint2f curve = new MatOfPoint2f(largest.toArray());
		double perimeter = Imgproc.arcLength(curve, true);
		MatOfPoint2f approx = new MatOfPoint2f();
		Imgproc.approxPolyDP(curve, approx, 0.02 * perimeter, true);
		long found = approx.total();

		boolean match;
		if (corners == 0)
			// Round: more corners than a hexagon and close to a circle's area for its perimeter.
			match = found > 6 && 4 * Math.PI * largestArea / (perimeter * perimeter) > 0.8;
		else
			match = found == corners;

		if (match)
			Imgproc.drawContours(frame(matAddrRgba), Collections.singletonList(largest), 0, new Scalar(0, 255, 0, 255), 3);
		return match;
	}
}
