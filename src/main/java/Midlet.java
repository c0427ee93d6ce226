/*
 * Downloads one image over HTTP and saves it to a file on the device. The constructor adds a
 * prompt and two commands to the form, and startApp shows it. The download command runs send on a
 * new thread. send reads the whole response into memory, writes it to a fresh file, then replaces
 * the prompt with a done message. Any exception is shown as an error alert instead.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet implements CommandListener {
	//1.创建对象
    Form form = new Form("下载文件");
    Display display=Display.getDisplay(this);    
    Command send=new Command("下载",Command.SCREEN,2);
    Command exit=new Command("退出",Command.EXIT,2);  
    //2.启动
    public void startApp() {
        display.setCurrent(form);
        form.setCommandListener(this);
    }
    public void pauseApp() {}
    public void destroyApp(
            boolean unconditional) {
    }
    //3.单击事件
    public void commandAction(
            Command c, Displayable d) {
        if(c==send){
            // The network and file work runs off the event thread. send is synchronized, so
            // repeated presses download one after another.
            new Thread(){public void run(){send();}}.start();
        }else if(c==exit){
            notifyDestroyed();
        }
    }
    //4.逻辑处理
    public synchronized void send(){
        try{
        String url="http://m.baidu.com/static/l.gif";
        HttpConnection conn=(HttpConnection)Connector.open(url);
        int len=(int)conn.getLength();
        // When the length is unknown (-1), the array starts empty and the loop below collects the
        // body.
        byte[] b=new byte[len<0?0:len];
        DataInputStream in=conn.openDataInputStream();
        in.readFully(b);
        if(len<0){
            ByteArrayOutputStream bo=new ByteArrayOutputStream();
            for(int ch;(ch=in.read())!=-1;)bo.write(ch);
            b=bo.toByteArray();
        }
        in.close();
        conn.close(); 
        FileConnection fc=(FileConnection)Connector.open("file:///e:/1.gif",Connector.READ_WRITE,true);  
        if(!fc.exists())
            fc.create();
        else{
            // Deleting and recreating the file empties it before the new bytes are written.
            fc.delete();
            fc.create();
        }
        DataOutputStream ou=fc.openDataOutputStream();
        ou.write(b); 
        ou.close();
        fc.close();
        // Index 0 is the prompt text added in the constructor.
        form.delete(0);
        form.append("任务完成！");
        }catch (Exception e){
            display.setCurrent(new Alert("错误提示：",e.toString(),null,AlertType.ERROR));
        }        
    }
    //5.构造方法
    public Midlet(){
        form.append("按左键下载百度首页图片！");
        form.addCommand(send);
        form.addCommand(exit);   
    }
}
