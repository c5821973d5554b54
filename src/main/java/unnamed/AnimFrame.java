/*
 * Draws one indexed part of an animation frame at a scaled offset, mirroring it horizontally when
 * the anchor equals MovingSprite.defaultLayer. Kinds of 2000 and above draw a whole image looked
 * up through Database.getFrame. Lower kinds draw a region cut from a sprite sheet entry in
 * Database.frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimFrame extends ItemPart
{
	public byte frameType;
    public byte flip;
    
    public short[] regionIds;
    public byte[] offsetX;
    public byte[] offsetY;
	
	public final void drawOverlay(Graphics depth, int index, int offx, int offy, int anchor)
    {	
        // A kind of -1 draws nothing.
        if (this.kind == -1) return;
		FrameImage frame;
        if (this.kind >= 2000)
        {
            // Frames whose frameIndex is -1 are skipped; the anchor is passed as drawRegion's
            // transform argument. When mirrored, x becomes offx - ox*scale - width, e.g. offx 100,
            // ox 3, scale 2, width 10 gives 100 + 6 - (12 + 10) = 84.
            if ((frame = Database.getFrame(this.regionIds[index])).frameIndex != -1)
            depth.drawRegion(frame.image, 0, 0, frame.width, frame.height, anchor, offx + offsetX[index] * MainMenuScreen.uiScale - (anchor == MovingSprite.defaultLayer ? ((offsetX[index] * MainMenuScreen.uiScale) << 1) + frame.width : 0), offy + offsetY[index] * MainMenuScreen.uiScale, 0);
		return;
        }		
        
		SpriteFrame spriteFrame = Database.frames[this.regionIds[index]];
	    // Same mirroring, but here the frame width is multiplied by uiScale.
	    Database.drawSpriteFrame(depth, spriteFrame.imageId, spriteFrame.srcX, spriteFrame.srcY, spriteFrame.width, spriteFrame.height, offx + this.offsetX[index] * MainMenuScreen.uiScale - (anchor == MovingSprite.defaultLayer ? ((this.offsetX[index] * MainMenuScreen.uiScale) << 1) + spriteFrame.width * MainMenuScreen.uiScale : 0), offy + this.offsetY[index] * MainMenuScreen.uiScale, anchor);
    }
}
