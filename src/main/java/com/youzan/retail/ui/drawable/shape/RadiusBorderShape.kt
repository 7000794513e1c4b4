/*
 * Draws a rounded rectangle inset from its bounds by padding, filled with one color and outlined
 * with another. onResize rebuilds the path from the size, padding and radii, so setters only show
 * after the next resize. draw shifts by padding, fills the path, then strokes it, using padding as
 * stroke width.
 */
package com.youzan.retail.ui.drawable.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

class RadiusBorderShape : Shape() {
    private var path = Path()
    private var padding = 5f
    private var strokeColor = Color.RED
    private var fillColor = Color.GREEN
    /**
     * Corner sizes going clockwise: top-left, top-right, bottom-right, bottom-left. Each one is
     * the side of the square its corner arc is drawn in.
     */
    private var radii = floatArrayOf(5f, 0f, 20f, 30f)

    fun setStrokeColor(strokeColor:Int){
        this.strokeColor = strokeColor
    }

    fun setRadius(radius:Float){
        radii = floatArrayOf(radius,radius,radius,radius)
    }

    fun setFillColor(strokeColor:Int){
        this.fillColor = strokeColor
    }

    fun setPadding(padding:Float){
        // Negative padding is clamped to zero so the path never grows past the bounds.
        if(padding<0){
            this.padding = 0f
        }else{
            this.padding = padding
        }
    }


    override fun draw(canvas: Canvas, paint: Paint) {
        // The paint belongs to the caller, so its style, color and width are saved here and put
        // back after drawing.
        val saveStyle = paint.style
        val saveColor = paint.color
        val saveStroke = paint.strokeWidth

        paint.setStrokeWidth(padding)
        val save = canvas.save()
        canvas.translate(padding, padding)
        // Fill comes first so the stroke lands on top of the fill's edge.
        drawFill(canvas, paint)
        drawStroke(canvas, paint)
        canvas.restoreToCount(save)

        paint.style = saveStyle
        paint.color = saveColor
        paint.strokeWidth = saveStroke
    }

    private fun drawStroke(canvas: Canvas, paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor

        canvas.scale(1f, 1f)
        canvas.drawPath(path, paint)
    }

    private fun drawFill(canvas: Canvas, paint: Paint) {
        val fillType = path.fillType
        val save = canvas.save()

        paint.style = Paint.Style.FILL
        paint.color = fillColor
        // A transparent fill keeps the path's own fill type. Any other fill uses WINDING, and the
        // old type is restored afterwards.
        if (fillColor != Color.TRANSPARENT) {
            path.fillType = Path.FillType.WINDING
        }

        canvas.drawPath(path, paint)
        canvas.restoreToCount(save)

        path.fillType = fillType
    }

    override fun onResize(width: Float, height: Float) {
        super.onResize(width, height)
        // Example: a width of 100 and padding of 5 give a 90-wide path, which the translate in
        // draw places from 5 to 95.
        val width = width - 2 * padding
        val height = height - 2 * padding

        path.reset()
        if (width <= 0 && height <= 0) {
            return
        }
        path.moveTo(0f, radii[0])        //起点
        var f = radii[0]
        var arcRect = RectF(0f, 0f, f, f)
        path.arcTo(arcRect, 180f, 90f)
        f = radii[1]
        path.lineTo(width - f, 0f)
        path.arcTo(RectF(width - f, 0f, width, f), 270f, 90f)
        f = radii[2]
        path.lineTo(width, height - f)
        path.arcTo(RectF(width - f, height - f, width, height), 0f, 90f)
        f = radii[3]
        path.lineTo(f, height)
        path.arcTo(RectF(0f, height - f, f, height), 90f, 90f)
        path.lineTo(0f, radii[0])

        path.close()
    }

    override fun clone(): Shape {
        val shape = super.clone() as RadiusBorderShape
        shape.path = Path(this.path)
        shape.radii = this.radii
        shape.padding = this.padding
        shape.strokeColor = this.strokeColor
        return shape
    }

}
