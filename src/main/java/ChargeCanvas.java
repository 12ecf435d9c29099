/*
 * Shows a full-screen offer to buy more item uses by text message, sends that message, and keeps
 * the use count in a record store. show() sets state 10 and displays the canvas. keyPressed moves
 * between states and may call sendCharge, which sets state 50 and sends synchronously, so
 * sendResult is already 1 or 2 when paint next runs. paint draws the screen for the current state
 * and also advances it: from 50 it moves to 30 or 20, and in 30 or 40 it updates the count or
 * clears the game's request and returns to the game canvas. The count is held as one int record in
 * the "charge" store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ChargeCanvas extends Canvas {
	
	
    /**
     * Used by show() and backToMenu() to switch the current screen.
     */
    public Display display;
    
    /**
     * Static, so it reflects the last show() or backToMenu() call made by any instance.
     */
    public static boolean visible = false;
   
    /**
     * Drives both paint and keyPressed: 10 asks, 20 offers a retry, 30 applies the credit, 40
     * cancels, 50 waits for the send result.
     */
    public byte state;
    public byte sendResult = 0;  //0：发送中  1：发送成功  2：发送失败
    /**
     * loadCount overwrites this when the store already holds a record, so 8 applies only when no
     * record exists yet.
     */
    public int credits = 8;   //初始道具使用次数
 
    /**
     * Read once at construction, so later size changes are not reflected.
     */
    public final int width   = getWidth();
   
    //提醒短信内容
    public String smsCommand = "YOUR_SMS_CODE"; 
    
    //短信服务号码
    public String serviceNumber = "123456"; 
    
    /**
     * When the store has no records, the default count is written as its first record; otherwise
     * the stored count replaces the default.
     */
    public ChargeCanvas(MyMidlet midlet, Display display) {

    	
    	this.display = display;

    	if (!hasRecords()) 
    	{
    		saveCount(credits);
    	} 
    	else 
    	{
    		loadCount();
    	}
    	
    	//---------------------如果已过期加1066---------------------
    	
    	if(isPastDate(2007, 9, 31))
    	{
    		 // The month argument is zero-based, as Calendar expects; the prefix is applied in
    		 // memory each time a ChargeCanvas is built and is never saved.
    		 serviceNumber = "1066" + serviceNumber; 
    	}
    	
    }

     
    
    /**
     * Resets to the prompt state on each call, so a 30 or 40 left from an earlier purchase does
     * not carry over.
     */
    public final void show() {
       state = 10;
       visible = true;
       
       this.setFullScreenMode(true);
       display.setCurrent(this);
    }
    
    private void backToMenu() 
    {	
    	visible = false;
        display.setCurrent(MyMidlet.game.gameCanvas);
    }
    
    public final void paint(Graphics g) 
    {
    	// Clears a fixed band 220 pixels high; anchors 17, 36 and 40 are Graphics TOP|HCENTER,
    	// BOTTOM|LEFT and BOTTOM|RIGHT, so the two choices sit in the bottom corners.
    	g.setColor(0x0);
        g.fillRect(0, 0, this.width, 220);
        
        switch( this.state ) {
        
	       case 10:   // "道具使用次数,发短信增加8次,信息费2元?"
	
	            g.setColor(0xFFFFFF);
           
	            g.drawString( "道具使用次数", width / 2, 70, 17 );
	            g.drawString( "发短信增加8次?", width / 2, 90, 17 );
	            g.drawString( "信息费2元", width / 2, 110, 17 );
	           
         		g.drawString("是", 0, 220, 36);
         		g.drawString("否", width, 220, 40);
         	
         break;
         
        case 20:   //发送失败，继续发送？
           g.setColor(0xFFFFFF);
           g.drawString( "发送失败", width / 2, 90, 17 ); 
           g.drawString( "继续发送?", width / 2, 110, 17 );

              
      			g.drawString("是", 0, 220, 36);
      			g.drawString("否", width, 220, 40);

      			
        break;
        
         case 30: //发送成功，增加提醒次数
           g.setColor(0xFFFFFF);
           g.drawString( "发送成功", width / 2, 90, 17 );       
         
           // The credit is applied during painting, and addCredits then switches back to the game
           // canvas.
           addCredits(); //增加提醒次数
        break;
         
         case  40:  //  否
           // Choosing no only sets state 40; this paint is where the game's request is cleared and
           // the screen is left.
           resetCount();
        	break;
        
          case 50: // 发送中...  
          {    
           
           g.setColor(0xFFFFFF);
           g.drawString( "发送中...", width / 2, 90, 17 );    
                   	
           		//如果是1
           		//发送成功
           			 if( sendResult == 1 ){      	         

           			 this.state = 30;
           			 sendResult = 0;
           			 }
           		//如果是2
           		//发送失败
           			 else if( sendResult == 2 ){
           				 this.state = 20;
           				 sendResult = 0;
           			 }  
          }
                  	
        break;
     }

	}
    
    /**
     * Only states 10 and 20 react, and only to codes -6 and -7; any other key or state changes
     * nothing.
     */
    public final void keyPressed(int key) 
    { 	
        switch (this.state) {
        
        case 10:
        	
	           switch (key) {
           case -6:         //是
           	sendCharge(); //发送提醒短信
      
                 break;
                 
           case -7:    //否
              // Setting 40 does not leave the screen yet; paint does that when it next draws this
              // state.
              this.state = 40; //结束退出
                 
           }  
           
       break;
       
        case 20: 
          switch (key) {
            case -6:    //是     	
        	    	
           	 sendCharge(); //发送提醒短信
        	    			 
           	 break;
                 
            case -7:     //否        
                 this.state = 40; //结束退出
                 
           }

       break;
       
        }

	}
    

    	
    private void resetCount()  //返回退出
    {
    	 MyMidlet.game.chargeRequest = 0;    //跟game类的chargeRequest变量关联判断        	
    	 backToMenu();
    }
   
    private void addCredits()  //增加提醒次数
    {
    	// Example: a stored count of 8 becomes 16, and that is written back to record 1.
    	this.credits = this.credits + 8;
    	
    	updateCount(credits);
    	                         
    	backToMenu();
      
    }

    
    //发送提醒副本短信
    private void sendCharge() 
    {
    	 // State is set before sending so that paint shows the sending text and then reads
    	 // sendResult.
    	 this.state = 50;
    	 sendSms(smsCommand, serviceNumber);
    }

 
    
     //***********************************************/ 
     //         发送短信部分
     //***********************************************/ 

    
   private void sendSms(String command, String smsNumber)
    {
       
       try
       {      	     
           String num = "sms://" + smsNumber;
           MessageConnection clientConn = (MessageConnection)Connector.open(num);           
           TextMessage message = (TextMessage)clientConn.newMessage(MessageConnection.TEXT_MESSAGE);
           message.setPayloadText(command);           
           clientConn.send(message);

           // Reached only when send returns without throwing.
           sendResult = 1;
       }
       
       catch(Exception ioe) 
       {
    
   	    // Any exception, whether from opening the connection, creating the message or sending it,
   	    // counts as failure and leads to the retry screen.
   	    sendResult = 2;   
       }

    }
    
   //***********************************************/
   //         保存、读取更新次数部分
   //***********************************************/

	
    private static void saveCount(int count) {
        
        try
        {
            // Passing true creates the store if it is missing. The count is written as a four-byte
            // int by DataOutputStream and appended as a new record. Errors are swallowed, so the
            // in-memory count stays in use.
            RecordStore rs = RecordStore.openRecordStore("charge", true );
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeInt(count);
            byte record[] = baos.toByteArray();

            rs.addRecord(record, 0, record.length);
  
            rs.closeRecordStore();
        }
        
        catch (Exception e)
        {
        	
        }
    }
    
    /**
     * Overwrites record ID 1, the ID the first addRecord in a new store receives; if that record
     * is missing, the exception is swallowed and nothing is saved.
     */
    public static void updateCount(int count)
    {
        try
        {

            RecordStore rs = RecordStore.openRecordStore("charge", true );
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            DataOutputStream out = new DataOutputStream(baos);
            out.writeInt(count);
            
            byte record[] = baos.toByteArray();
            
            rs.setRecord(1, record, 0, record.length);
            rs.closeRecordStore();
            
        }
        catch (Exception e)
        {

        }

    }
    
    /**
     * Reads the record whose ID equals the record count; with one record that is ID 1, the same
     * record updateCount writes. If the store is missing or unreadable, credits keeps its current
     * value.
     */
    private void loadCount() 
    {
    	try
        {
            RecordStore rs = RecordStore.openRecordStore( "charge", false );

             int nr = rs.getNumRecords();
             byte record[] = rs.getRecord(nr);
 
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            
            DataInputStream in = new DataInputStream(bais);
            this.credits = in.readInt();  
            
            rs.closeRecordStore();
        }
        
        catch (Exception e)
   	    {
   	          
        }

    }
    
    /**
     * Opening with false throws when the store does not exist; records then stays 0, so a missing
     * store and an empty store both return false.
     */
    private static boolean hasRecords() 
    {
    	int records = 0;
        try
        {

            RecordStore rs = RecordStore.openRecordStore( "charge", false );

             records = rs.getNumRecords();
             	
             rs.closeRecordStore();
           
        }
        
        catch (Exception e)
        {

        }
        
        if (records == 0) return false;

    return true;
    }


    /**
     * The other fields of checkDate keep the current time of day, so the comparison is against the
     * same clock time on the given day, and today must be strictly later.
     */
    private static boolean isPastDate(int y, int m, int d)
    {
    	Calendar today = Calendar.getInstance();    	
    	Calendar checkDate = Calendar.getInstance();   	
    	checkDate.set(Calendar.YEAR, y);
    	checkDate.set(Calendar.MONTH, m);
    	checkDate.set(Calendar.DATE, d);
    	
    	if(today.after(checkDate) )
    		return true;
    	
    	return false;

    }

  
}
