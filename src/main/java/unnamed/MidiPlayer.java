/*
 * Plays MIDI clips through the platform media player and keeps received clips with their names.
 * play decides by state: 0 ignores the request, 1 loads at once, and any other value loads at once
 * when ActionIds.skipPrompt is set or otherwise shows a four-choice menu. addSound stores a clip
 * and plays it straight away; setVolume stores the level that playMidi uses for later clips.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 Plays MIDI sounds and keeps the loaded sound data.
 */
public final class MidiPlayer {

    private int volume;
	private Player player;
	public static MidiPlayer instance=new MidiPlayer();
	private Vector soundData;
	private Vector soundNames;
	/**
	 * -1 until set elsewhere; play reads 0 and 1 as special.
	 */
	int state=-1;


public final void play(String title,byte id)
{
if(state==0)
{
	return;
}	

Action act=new LoadRecordAction(this,id);
if(state==1){
act.perform();
return;
}

Vector menuItems = new Vector();
if(ActionIds.skipPrompt) 
{
    // Before skipping the prompt, the avatar value divided by ten is saved.
    AvatarPanel.getInstance().saveAvatar(AvatarPanel.getInstance().avatarValue/10);
act.perform();
return;

}
// Three choices wrap the same load action in different timed actions; the fourth clears a flag
// instead.
menuItems.addElement(new MenuItem(Strings.actionLabels[1], new TimedAction50(act)));
menuItems.addElement(new MenuItem(Strings.actionLabels[2], new TimedAction100(act)));
menuItems.addElement(new MenuItem(Strings.clearLabel, new ClearFlagAction(this)));
menuItems.addElement(new MenuItem(Strings.actionLabels[0], new TimedAction20(act)));
     
GameCanvas.showMenu(title, menuItems);
}

public final int indexOfName(String name)
{
    // Created lazily, so a lookup before any sound is added returns -1 instead of failing.
    if(soundNames==null)
        soundNames=new Vector();
    
    int size=soundNames.size();
    
    for(int s=0;s<size;s++)
    {    
        if(((String)soundNames.elementAt(s)).equals(name))
            return s;
    }
    
    return -1;
}

public final void addSound(byte[]data,byte name)
{
if(soundData==null){
				soundData = new Vector();
				soundNames = new Vector();
			}
			
			try{
			// The byte name is stored as its decimal text, e.g. 7 becomes "7", so indexOfName must
			// be given that form.
			soundNames.addElement(new StringBuffer().append(name).toString());
			soundData.addElement(data);
			instance.playMidi(data);
			}catch(Exception e){e.printStackTrace();}
}

public final void release()
{
// Stops only a started player, then always closes it so a new one can replace it.
if (player != null)
{
if (player.getState() == Player.STARTED)
{
try
{
player.stop();
}
catch (MediaException e)
{
e.printStackTrace();
}
}

player.close();
}
}	

public final void playMidi(byte[]src)
{
// Only one player exists at a time; the previous clip is stopped and closed first.
release();
try
{
ByteArrayInputStream input = new ByteArrayInputStream(src);


player = Manager.createPlayer(input,"audio/midi");
player.setLoopCount(1);		
input.close();
// With volume 0 or less the clip is created but never started.
if (volume <= 0) 
{
return;
} 
player.start();



VolumeControl control = (VolumeControl)((Controllable)player).getControl("VolumeControl");	
// Volume steps map to percent levels: volume 5 gives 100, volume 1 gives 20.
control.setLevel(volume*20);
}
catch (Exception error)
{
error.printStackTrace();
}
}

public final void setVolume(int value)
{
if (player!=null)
{
if (player.getState() != Player.CLOSED)
{
try
{
// A positive value restarts the live player at the new level; zero or less stops it.
if (value>0)
{	
player.start();
VolumeControl control = (VolumeControl)((Controllable)player).getControl("VolumeControl");					
control.setLevel(value*20);
} 
else 
{
player.stop();
}
}
catch (MediaException error)
{
error.printStackTrace();
}
}
}

// Stored even without a player, so the next playMidi uses it.
volume = value;
}

	static Vector getSoundData(MidiPlayer midiplayer){
	return midiplayer.soundData;
	}
	

	
}
